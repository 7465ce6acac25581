/**
 * Works as a stack of screens: enqueue puts a screen on the tail with next pointing to the old
 * tail, and dequeue pops the tail back to that screen. head stays the first screen pushed, and
 * count follows each push and pop.
 */
public final class EntityQueue {

	public final void enqueue(BaseScreen screen) {
		if (this.head == null) {
			this.head = screen;
			this.tail = screen;
		} else {
			screen.next = this.tail;
			this.tail = screen;
		}

		++this.count;
	}

	public final void dequeue() {
		BaseScreen last = this.tail;
		if (last != null) {
			// A lone screen is both ends, so popping it empties the stack.
			if (last == this.head) {
				this.tail = null;
				this.head = null;
			} else {
				this.tail = last.next;
				last.next = null;
			}

			--this.count;
		}
	}

	/**
	 * The screen on top, or null when the queue is empty.
	 */
	public final BaseScreen currentScreen() {
		return this.tail;
	}

	public final void clearStack() {
		while (this.tail != null) {
			dequeue();
		}
	}

	public BaseScreen head;
	public BaseScreen tail;
	public int count;
}
