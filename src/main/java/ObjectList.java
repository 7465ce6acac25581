/*
 * Holds elements in a Vector that starts empty and grows 32 slots at a time.
 */
import java.util.Vector;

public final class ObjectList {

    public Vector items;

    private ObjectList(int initialCapacity, int increment) {
        items = new Vector(initialCapacity, increment);
    }

    public ObjectList() {
        this(0, 32);
    }

    public final int size() {
        return items.size();
    }

    /**
     * Throws ClassCastException if the stored object is not an Element.
     */
    public final Element get(int index) {
        return (Element)items.elementAt(index);
    }

    public static int defaultIndex() {
        return 0;
    }
}
