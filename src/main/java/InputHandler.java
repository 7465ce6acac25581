/**
 * No-op input callbacks; onKey returns false, leaving every key unhandled.
 */
public class InputHandler {
	public boolean onKey( Element sender, int event, int value ) {
		return false;
	}
	
	public void onDrag(int x, int y) {}
}
