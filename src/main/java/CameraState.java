import java.util.Vector;

/**
 * The shared collection of pieces that screens hand their disabled entries to; an entry handed
 * over comes up enabled again, so a menu that is reset can be used at once.
 */
public final class CameraState {

	public Vector items = new Vector();

	public final void add(OptionItem item) {
		// Only re-enables the item.
		item.setEnabled(true);
	}
}
