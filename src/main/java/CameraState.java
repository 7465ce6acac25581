import java.util.Vector;

/**
 * The shared collection of pieces that screens hand their disabled entries to.
 */
public final class CameraState {

	public Vector items = new Vector();

	public final void add(OptionItem item) {
		items.addElement(item);
	}
}
