import java.util.Vector;

/**
 * Keeps a vector of subscribers and passes value changes on to them while enabled, advancing
 * position by each change. Removal only nulls a slot and marks the list dirty; clearItems compacts
 * the vector after each notification round.
 */
public class ItemList extends Subscriber {

    public Vector items;
    public int position;
    public boolean active;
    public int key = IntMath.same(IntMath.powerOfTwo(16));
    public boolean dirty;
    public int hash = IntMath.same(IntMath.zeroValue());

    public ItemList() {
        items = CollectionCodec.newVector();
    }

    public void readFrom(DataReader reader) {
        position = reader.readInt();
        active = reader.readBool();
        key = reader.readFixed();
        CollectionCodec.readFrom(reader, items);
        dirty = false;
    }

    /**
     * Runs clearItems even when disabled, so removals made during notification are compacted at
     * the end of every call.
     */
    public final void onValueChanged(int a, int b) {
        if (isEnabled()) {
            int keyVal = IntMath.powerOfTwo(16);
            int current = key;
            // When key is not powerOfTwo(16), b is rescaled by key: hash carries the part below 16
            // bits between calls, and b becomes the part above it.
            if (!IntMath.isEqual(keyVal, current)) {
                int shifted = IntMath.shiftLeft(b, 16);
                int scaled = IntMath.scaleShift(key, 16, shifted);
                int sum = IntMath.sumOffset(hash, scaled);
                int qh = IntMath.same(sum);
                b = IntMath.shiftRight(qh, 16);
                int reshifted = IntMath.shiftLeft(b, 16);
                hash = IntMath.diffOffset(reshifted, qh);
            }
            // position is advanced by the rescaled b, and that same b is what the subscribers
            // receive.
            position += b;
            notifyItems(position, b);
        }
        clearItems();
    }

    public final void deactivate() {
        active = false;
    }

    public final void activate() {
        position = 0;
        active = true;
    }

    /**
     * A subscriber already in the list is not added a second time.
     */
    public void add(Subscriber item) {
        if (!contains(item)) {
            CollectionCodec.add(item, items);
        }
    }

    public void remove(Subscriber item) {
        int idx = CollectionCodec.indexOf(item, items);
        if (idx >= 0) {
            // The slot is nulled rather than removed, so indices stay stable while notifyItems is
            // looping over the vector.
            CollectionCodec.setAt(null, idx, items);
            dirty = true;
        }
    }

    public final boolean contains(Subscriber item) {
        int idx = CollectionCodec.indexOf(item, items);
        if (idx >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Enabled when active, or, while inactive, when key equals zeroValue.
     */
    public final boolean isEnabled() {
        if (!active) {
            int zeroVal = IntMath.zeroValue();
            int current = key;
            if (!IntMath.isEqual(zeroVal, current)) {
                return false;
            }
        }
        return true;
    }

    public void clearItems() {
        if (dirty) {
            Vector v = items;
            int removeIdx;
            // fill each removed slot with the last entry, then drop the last entry
            while ((removeIdx = CollectionCodec.indexOf((Subscriber) null, v)) != -1) {
                int lastIdx = CollectionCodec.size(v) - 1;
                CollectionCodec.setAt(CollectionCodec.getAt(lastIdx, v), removeIdx, v);
                CollectionCodec.removeAt(lastIdx, v);
            }
            dirty = false;
        }
    }

    public void notifyItems(int a, int b) {
        // limit is the size before the loop, so subscribers added during notification get b of 0,
        // and b stays 0 for every item after them.
        int limit = CollectionCodec.size(items);
        for (int i = 0; i < CollectionCodec.size(items); i++) {
            Subscriber item = CollectionCodec.getAt(i, items);
            if (item != null) {
                if (i >= limit) {
                    b = 0;
                }
                item.onValueChanged(a, b);
            }
        }
    }
}
