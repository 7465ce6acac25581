/**
 * Tracks one round's slots and the progress across rounds. start allocates the key and value
 * arrays, and append fills values in order at the cursor. advance updates phase and repeatCount,
 * then rewinds the cursor. save and load persist the progress fields. The arrays stay null until
 * start, so keyAt, valueAt, setKey and append need start to run first.
 */
public final class Sequence {

    public boolean finished;
    public byte phase;
    public byte mode;
    public int[] keys;
    public byte kind;
    public int target;
    public int repeatCount;
    public int capacity;
    public boolean changed;
    public int cursor;
    public int[] values;

    public Sequence() {
        keys = null;
        values = null;
        kind = (byte)-1;
        mode = 5;
        cursor = -1;
        // Before start, both cursor and capacity are -1, so isFull reports true.
        capacity = -1;
        reset();
    }

    public static int version() {
        return 327690;
    }

    public final void reset() {
        repeatCount = 0;
        phase = 1;
        changed = false;
        finished = false;
    }

    public final void start(byte mode, int count) {
        this.mode = mode;
        changed = false;
        init((byte)0, count);
    }

    private void init(byte type, int size) {
        kind = type;
        capacity = size;
        rewind();
        values = null;
        keys = null;
        keys = new int[capacity];
        values = new int[capacity];
        for (int index = 0; index < capacity; ++index) {
            // -1 marks a slot that append has not filled yet.
            values[index] = -1;
        }
        pickTarget(kind);
    }

    private void rewind() {
        cursor = 0;
    }

    public final boolean isFull() {
        return cursor >= capacity;
    }

    public final boolean isLast() {
        return cursor == capacity - 1;
    }

    /**
     * Only kind 0, which is what start sets, counts progress. Each call where the player's level
     * equals phase - 1 adds one repeat, and the third such call moves to the next phase. For
     * example, phase 1 at level 0 reaches phase 2 after three calls, and finished is set unless
     * the level is 4.
     */
    public final void advance() {
        if (kind == 0) {
            byte step = App.instanceApp().getPlayer().level;
            if (step == (byte)(phase - 1)) {
                ++repeatCount;
                if (repeatCount == 3) {
                    ++phase;
                    repeatCount = 0;
                    if (step != 4) {
                        finished = true;
                    }
                }
            }
            changed = true;
        }
        rewind();
    }

    public final void append(int value) {
        values[cursor] = value;
        ++cursor;
    }

    public final void setKey(int key, int index) {
        keys[index] = key;
    }

    public final int current() {
        return keyAt(cursor);
    }

    public final int keyAt(int index) {
        return keys[index];
    }

    public final boolean shouldChange() {
        return matchesPhase(mode);
    }

    private boolean matchesPhase(byte mode) {
        // True only for mode 4 at phase 6.
        return mode == 4 && (byte)(phase - 1) == 5;
    }

    private void pickTarget(byte type) {
        if (type == 0) {
            target = mode;
        } else {
            // Any kind other than 0 picks a random target from MathUtils.randomShort between 0 and
            // 4.
            target = MathUtils.randomShort((short)0, (short)4);
        }
    }

    public final void load(StateBuffer reader) {
        // The fields are read only when the buffer's flag is set; otherwise the current values
        // stay.
        if (reader.boolValue) {
            repeatCount = reader.readInt();
            phase = reader.readByte();
            changed = reader.readBool();
        }
    }

    public final void save(StateBuffer writer) {
        // Writes the three fields in the same order load reads them, then sets the flag load
        // checks.
        writer.writeInt(repeatCount);
        writer.writeByte(phase);
        writer.writeBool(changed);
        writer.setFlag(true);
    }

    public final void clearFinished() {
        finished = false;
    }

    public final int valueAt(int index) {
        return values[index];
    }
}
