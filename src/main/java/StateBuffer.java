/**
 * Holds a fixed number of bytes plus one boolean, read and written big-endian through a shared
 * cursor. dirty records whether any write changed what was last loaded or saved. loadFrom and
 * saveTo rewind, copy the flag and all bytes from or to a DataStream, and clear dirty.
 */
public final class StateBuffer {
    public boolean dirty;
    public byte[] data = null;
    public boolean boolValue;
    public int position;
    public int capacity;

    public final void rewind() {
        this.position = 0;
    }

    public final byte readByte() {
        // The cursor must stay below capacity; past it, the array access throws
        // ArrayIndexOutOfBoundsException.
        return this.data[this.position++];
    }

    public final int readInt() {
        // The high half is read first because Java evaluates the left operand first; e.g. bytes 12
        // 34 56 78 give 0x12345678.
        return this.readShort() << 16 | this.readShort() & 0xFFFF;
    }

    public final void loadFrom(DataStream stream) {
        this.rewind();
        this.setFlag(stream.readFlag() == 1);
        stream.readBytes(this.data, this.capacity);
        this.dirty = false;
    }

    public final void saveTo(DataStream stream) {
        this.rewind();
        stream.writeFlag(this.boolValue ? 1 : 0);
        stream.writeBytes(this.data, this.capacity);
        this.dirty = false;
    }

    public StateBuffer(int capacity) {
        this.capacity = capacity;
        this.data = new byte[capacity];
    }

    public final int size() {
        return 4 + this.capacity;
    }

    public final void setFlag(boolean value) {
        this.dirty = this.boolValue != value || this.dirty;
        this.boolValue = value;
    }

    public final void writeByte(byte value) {
        int pos = this.position;
        // Only a changed byte marks the buffer dirty, so rewriting the same values leaves it
        // clean.
        if (this.data[pos] != value) {
            this.data[pos] = value;
            this.dirty = true;
        }

        this.position = pos + 1;
    }

    public final void writeBool(boolean value) {
        if (value) {
            this.writeByte((byte) 1);
        } else {
            this.writeByte((byte) 0);
        }

    }

    public final void writeShort(short value) {
        this.writeByte((byte) (value >> 8));
        this.writeByte((byte) (value & 255));
    }

    public final void writeInt(int value) {
        this.writeShort((short) (value >> 16));
        this.writeShort((short) (value & 0xFFFF));
    }

    public final short readShort() {
        // Masking the low byte stops sign extension: bytes 01 FF give 0x01FF, not -1.
        return (short) (this.readByte() << 8 | this.readByte() & 255);
    }

    public final boolean readBool() {
        // Only the byte 1 reads as true.
        return this.readByte() == 1;
    }
}
