/**
 * Reads one resource of the "gamelib" pack into a table of typed objects, and gives the fields
 * of those objects to their readers.
 *
 * <p>Format (all numbers big-endian; a boolean is one byte, 0 for false; a fixed is a 16.16
 * int). The pack starts with int chunk size, int total length, short count and count ints: the
 * pack offset of each resource (ResourceIndex). A resource at its offset is:
 * <pre>
 *   int   n            number of table entries
 *   byte  type[n]      type code of each entry (Resources)
 *   ...   body[n]      the body of each entry, in table order
 * </pre>
 * Before any body is read, an object is created for every entry whose code names a class
 * (Resources.create), so a reference may point at any such entry; its body is then read by the
 * class's own reader (Element.readFrom, Actor.load, ...) field by field. Entries of a value type
 * are made as their body is read, so references to them must point backwards:
 * <pre>
 *   1  INT       int
 *   2  STRING    short length, then length chars as shorts
 *   3  BYTES     int length, then the bytes
 *   52 SHORTS    int count, then count shorts
 *   89 SAMPLES   int count, then count shorts (SampleInterpolator.readSamples)
 *   111 INTS     int count, then count ints
 * </pre>
 * A field read with readRef(type, true, ...) is a reference: an int, -1 for null, else
 * dependency &lt;&lt; 16 | entry, where dependency 0 is this resource and k is the dependency
 * set by setDependency(k - 1, ...). A field read with readRef(type, false, nullable) holds the
 * body of the given type in place, after a presence byte (0 for null) when nullable.
 * Match records are INT entries (getInt), language tables STRING entries (readEntry).
 */
public final class DataReader implements Runnable {

	public static final byte INT = 1;
	public static final byte STRING = 2;
	public static final byte BYTES = 3;
	public static final byte SHORTS = 52;
	public static final byte SAMPLES = 89;
	public static final byte INTS = 111;

	private static final byte CLOSED = 0;
	private static final byte PENDING = 1;
	private static final byte READY = 2;

	// The pack index this reader belongs to, and its resource number there.
	public ResourceIndex owner;
	/**
	 * The index into owner.offsets where this resource starts.
	 */
	public short id;

	// The stream the fields are read from.
	public BaseReader source;

	// The entry that readComponent(-1) gives next.
	public int mode;

	/**
	 * Set before any body is read, so references to this resource made while it is read already
	 * find their entries.
	 */
	public Object[] objects;
	public DataReader[] dependencies;
	public byte state = CLOSED;

	// True when the resource is read on its own thread.
	public boolean background;

	public final void setDependencyCount(int count) {
		dependencies = new DataReader[count];
	}

	public final void setDependency(int index, DataReader reader) {
		dependencies[index] = reader;
	}

	/**
	 * Reads the resource at once when now is set, else on a thread of its own.
	 */
	public final void start(boolean now) {
		state = PENDING;
		background = !now;
		if (now) {
			read();
		} else {
			new Thread(this).start();
		}
	}

	public final void run() {
		read();
	}

	/**
	 * The pack has one stream, so resources are read one at a time; pending dependencies are
	 * read first, as references may point into them.
	 */
	private void read() {
		// All readers of one pack share a single stream. Seeking and reading must not interleave
		// with another resource's read.
		synchronized (owner) {
			// The check is made inside the lock, so a resource started twice, or already read as
			// someone's dependency, is read only once.
			if (state != PENDING) {
				return;
			}
			// Dependencies are read before the seek because they move the same stream. The lock is
			// reentrant, so the nested read() calls do not block.
			for (int i = 0; i < dependencies.length; i++) {
				if (dependencies[i].isPending()) {
					dependencies[i].read();
				}
			}
			source.seekTo(owner.offsets[id]);
			int count = readInt();
			byte[] types = readBytes(count);
			Object[] table = new Object[count];
			// Every class entry gets its object before any body is read, so a reference may point
			// forwards to such an entry.
			for (int i = 0; i < count; i++) {
				table[i] = Resources.create(types[i]);
			}
			objects = table;
			for (int i = 0; i < count; i++) {
				// A value entry gets its value only at this point, so a reference read earlier
				// cannot see it.
				table[i] = readBody(types[i], table[i]);
			}
			state = READY;
		}
	}

	/**
	 * Values are made here; an object made by Resources is filled by its own reader.
	 */
	private Object readBody(byte type, Object target) {
		switch (type) {
		case INT:
			return new Integer(readInt());
		case STRING:
			return readString();
		case BYTES:
			return readBytes(readInt());
		case SHORTS:
			return readShorts(readInt());
		case SAMPLES:
			return SampleInterpolator.readSamples(this);
		case INTS:
			return readInts(readInt());
		}
		// The first matching type wins. A target that matches none is returned with no body read.
		if (target instanceof Element) {
			((Element) target).readFrom(this);
		} else if (target instanceof Actor) {
			((Actor) target).load(this);
		} else if (target instanceof ItemList) {
			((ItemList) target).readFrom(this);
		} else if (target instanceof ImageHolder) {
			((ImageHolder) target).readImage(this);
		} else if (target instanceof KernedFont) {
			((KernedFont) target).parse(this);
		} else if (target instanceof StyledFont) {
			((StyledFont) target).readFrom(this);
		} else if (target instanceof Font2) {
			((Font2) target).readFrom(this);
		} else if (target instanceof SpriteFrame) {
			((SpriteFrame) target).readFrom(this);
		} else if (target instanceof SoundClip) {
			((SoundClip) target).loadData(this);
		} else if (target instanceof ByteBlock) {
			((ByteBlock) target).readFrom(this);
		} else if (target instanceof DataBlock) {
			((DataBlock) target).readFrom(this);
		}
		return target;
	}

	public final boolean isPending() {
		return state == PENDING;
	}

	public final boolean isReady() {
		return state == READY;
	}

	/**
	 * The table can be read: the resource is loaded.
	 */
	public final boolean isReadable() {
		return isReady();
	}

	/**
	 * The table is being filled.
	 */
	public final boolean isWritable() {
		return isPending();
	}

	/**
	 * Fields can be read from the stream: the resource is being read.
	 */
	public final boolean isAvailable() {
		return isPending();
	}

	/**
	 * True when the resource is read on the caller's thread, so a newly read object may lay
	 * itself out at once.
	 */
	public final boolean needsReset() {
		// Reads started with start(true) run on the caller's thread.
		return !background;
	}

	/**
	 * Drops the table and the links to the dependencies.
	 */
	public final void close() {
		// After close, readRef into this reader from a dependent resource finds no table.
		objects = null;
		dependencies = null;
		state = CLOSED;
	}

	// ---- the table

	/**
	 * Entry index of this resource.
	 */
	public final Object getChild(int index) {
		return objects[index];
	}

	public final Object readChild(int index) {
		return getChild(index);
	}

	public final Object readRef(int index) {
		return getChild(index);
	}

	public final Object readItem(int index) {
		return getChild(index);
	}

	public final Object readInt(int index) {
		return getChild(index);
	}

	public final Object readEntry(int index) {
		return getChild(index);
	}

	/**
	 * Entry index, or with -1 the entry at mode, which then moves on by one.
	 */
	public final Object readComponent(int index) {
		if (index == -1) {
			// The post-increment returns the current entry and moves mode on. For example, mode 3
			// gives entry 3 and leaves mode at 4.
			index = mode++;
		}
		return getChild(index);
	}

	/**
	 * The value of INT entry index.
	 */
	public final int getInt(int index) {
		// Throws ClassCastException when the entry is not an INT entry.
		return ((Integer) getChild(index)).intValue();
	}

	public final int readIntAt(int index) {
		return getInt(index);
	}

	// ---- fields

	public final byte readByte() {
		return source.readByte();
	}

	public final boolean readBoolean() {
		return readByte() != 0;
	}

	public final boolean readBool() {
		return readBoolean();
	}

	public final short readShort() {
		// Java evaluates left to right, so the first byte read is the high byte. The masks stop
		// sign spreading. For example, 0x01 then 0xFF gives 511, and 0xFF 0xFE gives -2.
		return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF);
	}

	public final int readInt() {
		return source.readInt();
	}

	/**
	 * A 16.16 fixed-point value.
	 */
	public final int readFixed() {
		return readInt();
	}

	public final void readFully(byte[] buffer, int offset, int size) {
		source.readFully(buffer, offset, size);
	}

	public final byte[] readBytes(int count) {
		byte[] result = new byte[count];
		readFully(result, 0, count);
		return result;
	}

	public final short[] readShorts(int count) {
		short[] result = new short[count];
		for (int i = 0; i < count; i++) {
			result[i] = readShort();
		}
		return result;
	}

	public final int[] readInts(int count) {
		int[] result = new int[count];
		for (int i = 0; i < count; i++) {
			result[i] = readInt();
		}
		return result;
	}

	public final ShortString readString() {
		short length = readShort();
		// The one slot beyond the chars is left 0.
		short[] buffer = new short[length + 1];
		for (int i = 0; i < length; i++) {
			buffer[i] = readShort();
		}
		return new ShortString(buffer);
	}

	/**
	 * Passes over an in-place SHORTS body.
	 */
	public final void skip() {
		readShorts(readInt());
	}

	/**
	 * A field that holds an object: with shared, a reference (see above); else the body of type
	 * in place, after a presence byte when nullable.
	 */
	public final Object readRef(byte type, boolean shared, boolean nullable) {
		if (shared) {
			int ref = readInt();
			if (ref == -1) {
				return null;
			}
			// The unsigned shift keeps the top half positive. For example, 0x00020005 is entry 5
			// of dependencies[1].
			int dependency = ref >>> 16;
			DataReader reader = dependency == 0 ? this : dependencies[dependency - 1];
			// Reading the dependencies first in read() makes their tables exist before these
			// references are followed.
			return reader.objects[ref & 0xFFFF];
		}
		if (nullable && !readBoolean()) {
			return null;
		}
		// An in-place body always gets a fresh object; it is never shared with the table.
		return readBody(type, Resources.create(type));
	}

	public final Object readObject(byte type, boolean shared, boolean nullable) {
		return readRef(type, shared, nullable);
	}

	public final Object readItem(byte type, boolean shared, boolean nullable) {
		return readRef(type, shared, nullable);
	}

	public final Object readValue(byte type, boolean shared, boolean nullable) {
		return readRef(type, shared, nullable);
	}

	public final Object readArray(byte type, boolean shared, boolean nullable) {
		return readRef(type, shared, nullable);
	}

	public final Object getData(byte type, boolean shared, boolean nullable) {
		return readRef(type, shared, nullable);
	}
}
