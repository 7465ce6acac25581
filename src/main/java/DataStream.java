/**
 * A record store record read or written as one byte array: mode 0 loads the record when it is
 * built, mode 1 fills a new array of the given size and saves it on close. Values are big-endian.
 */
public final class DataStream {
	public ShortString name;
	public byte mode;
	public byte[] data;
	public int position;
	/** False when the record could not be loaded or is not of the expected size. */
	public boolean valid;

	public DataStream(ShortString name, byte mode, int size) {
		this.name = name;
		this.mode = mode;
		if (mode == 0) {
			data = RecordStoreHelper.loadRecord(name);
			// A record of another size is kept in data but marked invalid, so callers must check
			// valid before reading.
			valid = data != null && data.length == size;
		} else {
			data = new byte[size];
			valid = true;
		}
	}

	public static boolean exists(ShortString name) {
		return RecordStoreHelper.exists(name);
	}

	public final int readInt() {
		byte[] data = this.data;
		int pos = position;
		position = pos + 4;
		// The top byte is not masked, so its sign becomes the int's sign. For example, FF FF FF FE
		// reads as -2.
		return data[pos] << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | data[pos + 3] & 255;
	}

	public final void writeInt(int value) {
		byte[] data = this.data;
		int pos = position;
		// The byte casts keep only the low 8 bits of each shift.
		data[pos] = (byte) (value >> 24);
		data[pos + 1] = (byte) (value >> 16);
		data[pos + 2] = (byte) (value >> 8);
		data[pos + 3] = (byte) value;
		position = pos + 4;
	}

	/** A flag takes a whole int on the stream (see StateBuffer.size). */
	public final int readFlag() {
		return readInt();
	}

	public final void writeFlag(int flag) {
		writeInt(flag);
	}

	public final void readBytes(byte[] buffer, int length) {
		System.arraycopy(data, position, buffer, 0, length);
		position += length;
	}

	public final void writeBytes(byte[] buffer, int length) {
		System.arraycopy(buffer, 0, data, position, length);
		position += length;
	}

	/** A written stream is saved as the record's only record; the bytes are dropped either way. */
	public final void close() {
		if (mode == 1) {
			// Only the first position bytes are saved. For example, an array of 16 bytes with 12
			// written saves 12 bytes.
			RecordStoreHelper.saveRecord(name, data, position);
		}
		// Any read or write after close fails, since the array is gone.
		data = null;
	}
}
