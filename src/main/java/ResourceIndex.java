/**
 * Wraps a buffer in a ResourceReader once and reads its offset table from it. open hands out
 * readers that share that table, tagged with this index and a resource id.
 */
public final class ResourceIndex {
    public ResourceReader table;
    public ShortString buffer;
    public int[] offsets = null;

    public ResourceIndex(ShortString aBuffer) {
        buffer = new ShortString(aBuffer);
        init();
    }

    public final void init() {
        // The null check makes init idempotent; the constructor already calls it once.
        if (table == null) {
            table = new ResourceReader(buffer);
            loadOffsets();
        }
    }

    private void loadOffsets() {
        if (ResourceIndex.getFormat() == 0) {
            readOffsets();
        }
    }

    private void readOffsets() {
        DataReader input = new DataReader();
        input.source = table;
        // Two leading ints are skipped before the count.
        input.readInt();
        input.readInt();
        short count = input.readShort();
        // The array has one slot more than the count, and the last slot stays zero.
        offsets = new int[count + 1];
        int i = 0;
        while (i < count) {
            int val = input.readInt();
            offsets[i] = val;
            ++i;
        }
    }

    static private byte getFormat() {
        return 0;
    }

    public final DataReader open(int resId) {
        DataReader result = new DataReader();
        result.owner = this;
        result.source = table;
        result.id = (short) resId;
        return result;
    }

}
