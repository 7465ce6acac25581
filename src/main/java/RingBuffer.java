/**
 * Fixed-size circular array of PathWalker entries; get(id) reads the entry id places after head,
 * wrapping modulo size, so resize must run first.
 */
public class RingBuffer {
	public PathWalker[] items = null;
	public int head;
	public int size;
	public GameField owner;
	
	public void resize(int n_size) {
		this.size = n_size;
		items = new PathWalker[size];
		for (int i = 0; i < size; i++)
			items[i] = null;
	}
	
	public PathWalker peekEmpty() {
		return null;
	}
	
	public final PathWalker get(int id) {
		return items[(head + id) % size];
	}
	
	public RingBuffer(GameField owner) {
		this.owner = owner;
	}
}
