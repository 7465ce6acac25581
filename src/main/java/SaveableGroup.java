/**
 * Saves a fixed array of state buffers as one record under a key: a marker int, a version int,
 * then each item in array order. Loading clears every item's flag first and reads only when the
 * record exists and the marker matches. Saving happens only when some item is dirty, and each save
 * raises the version.
 */
public final class SaveableGroup {

	private int computeSize() {
		// Eight bytes cover the marker and version ints; e.g. items of 10 and 6 bytes give 24.
		int total = 8;

		int index = 0;
		while (index < this.count) {
			total += this.items[index].size();
			++index;
		}

		return total;
	}

	/**
	 * Mode 0 loads and any other value saves; both paths return true.
	 */
	public final boolean processRecord(int mode) {
		if (mode == 0) {
			return this.loadRecord();
		}
		return this.saveRecord();
	}

	public final StateBuffer getItem(int index) {
		StateBuffer item = this.items[index];
		// Rewound so callers read the item from its start.
		item.rewind();
		return item;
	}

	private void readItems(DataStream stream) {
		// Flags are cleared first, so a missing or mismatched record leaves every item unflagged.
		this.resetItems();
		// A record starts with a fixed marker followed by its version
		if (stream.valid && stream.readInt() == -1875083256) {
			this.version = stream.readInt();

			int index = 0;
			while (index < this.count) {
				StateBuffer item = this.items[index];
				item.loadFrom(stream);

				++index;
			}

		}
	}

	private void writeItems(DataStream stream) {
		stream.writeInt(-1875083256);
		// The version rises before writing, so the stored value is one more than the last one read
		// or written.
		int nextVersion = this.version + 1;
		this.version = nextVersion;
		stream.writeInt(nextVersion);

		int index = 0;
		for (; index < this.count; ++index) {
			StateBuffer item = this.items[index];
			item.saveTo(stream);
		}

	}

	public final void resetItems() {

		int index = 0;
		while (index < this.count) {
			StateBuffer item = this.items[index];
			item.setFlag(false);

			++index;
		}

	}

	private boolean anyItemDirty() {
		int index = 0;
		while (index < this.count) {
			StateBuffer item = this.items[index];
			if (item.dirty) {
				return true;
			}

			++index;
		}

		return false;
	}

	private boolean loadRecord() {
		if (DataStream.exists(this.recordKey)) {
			DataStream stream = new DataStream(this.recordKey, (byte) 0, this.computeSize());
			this.readItems(stream);
			stream.close();
		}

		return true;
	}

	public SaveableGroup(ShortString key, StateBuffer[] items, int count) {
		this.recordKey = new ShortString(key);
		this.count = count;
		this.items = items;
	}

	private boolean saveRecord() {

		if (this.anyItemDirty()) {
			DataStream stream = new DataStream(this.recordKey, (byte) 1, this.computeSize());
			this.writeItems(stream);
			stream.close();
		}

		return true;
	}

	public ShortString recordKey;
	public int version;
	public int count;
	public StateBuffer[] items = null;

}
