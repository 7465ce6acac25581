/**
 * Base listener with no behaviour; onKey returns false so the event is not consumed.
 */
public class InputHandler {
	public boolean onKey( Element sender, int n_event, int key ) {
		return false;
	}
	
	public void onDrag(int x, int y) {}
}
