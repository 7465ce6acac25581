import java.util.Vector;

/**
 * Vector helpers for lists of subscribers.
 */
public final class CollectionCodec {

	public static Vector newVector() {
		return new Vector();
	}

	public static void add(Subscriber item, Vector v) {
		v.addElement(item);
	}

	public static Subscriber getAt(int index, Vector v) {
		// Null holes come back as null; any other type throws ClassCastException.
		return (Subscriber) v.elementAt(index);
	}

	public static void setAt(Subscriber item, int index, Vector v) {
		v.setElementAt(item, index);
	}

	public static void removeAt(int index, Vector v) {
		v.removeElementAt(index);
	}

	/**
	 * Compares by identity, so it also finds the null holes that ItemList leaves.
	 */
	public static int indexOf(Subscriber item, Vector v) {
		for (int i = 0; i < v.size(); i++) {
			// Identity, not equals, so indexOf(null) finds the first hole.
			if (v.elementAt(i) == item) {
				return i;
			}
		}
		return -1;
	}

	public static int size(Vector v) {
		return v.size();
	}

	/**
	 * Appends the stored list: an int count, then that many subscriber references.
	 */
	public static void readFrom(DataReader reader, Vector v) {
		// The count is not checked: zero or a negative count appends nothing.
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			add(Subscriber.asSubscriber(reader.readObject((byte) 0, true, false)), v);
		}
	}
}
