/**
 * Holds a data stream together with a bit field of the resource's high word,
 * a lock counter and a mark flag.
 */
public final class StreamSlot {
	/**
	 * Kind of the resource.
	 */
	public int kind = 43;

	/**
	 * Bit field: the upper 16 bits hold the high word, bits 0-13 the lock
	 * counter and bit 14 the mark flag.
	 */
	public int bits;

	/**
	 * The data stream of the resource.
	 */
	public DataReader input;

	/**
	 * Get the high word of the bits value (upper 16 bits of the integer value).
	 *
	 * @return The upper 16 bits of the integer.
	 */
	public final short getHighBits() {
		// The high word is read back as a short, so values at or above 0x8000 come back negative.
		return (short) BitUtils.getField(bits, 0xffff0000, 16);
	}

	private void setHighBits(short val) {
		// setField does not mask the shifted value, but a short shifted by 16 fills exactly the
		// upper half, so the lower fields are kept.
		bits = BitUtils.setField(bits, val, 0xffff0000, 16);
	}

	/**
	 * Close and drop the stream, then clear all bits for reuse.
	 */
	public final void release() {
		DataReader ref = this.input;
		if (ref != null) {
			if (ref.isReadable() || ref.isWritable()) {
				ref.close();
			}
			this.input = null;
		}

		// Clearing the bits drops the lock counter, the mark flag and the high word together, so a
		// released slot starts from zero.
		this.bits = 0;
	}

	/**
	 * Assign a stream, kind and high word. Kinds that are already loaded are
	 * marked right away.
	 *
	 * @param reader
	 *            The stream to hold.
	 * @param kind
	 *            The resource kind.
	 * @param range
	 *            The value for the high word of the bits.
	 */
	public final void attach(DataReader reader, int kind, short range) {
		this.input = reader;
		this.kind = kind;
		setHighBits(range);

		// The mark is only ever set here, never cleared except by release, and it is decided by
		// the kind at the time of attaching.
		if (CacheManager.isLoaded(kind)) {
			mark();
		}
	}

	/**
	 * Increase the lock counter.
	 */
	public final void incrementCount() {
		// The counter is 14 bits wide: adding past 0x3fff carries into bit 14 and sets the mark
		// flag.
		bits = BitUtils.addField(bits, 1, 0x3fff, 0);
	}

	/**
	 * Decrease the lock counter.
	 */
	public final void decrementCount() {
		// Decrementing from 0 gives -1, which is not masked and so overwrites every field, the
		// high word included.
		bits = BitUtils.addField(bits, -1, 0x3fff, 0);
	}

	/**
	 * @return True if a stream is assigned.
	 */
	public final boolean isAttached() {
		if (input != null) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieve the value of the lock counter.
	 *
	 * @return The lock counter.
	 */
	public final int getCount() {
		return BitUtils.getField(bits, 0x3fff, 0);
	}

	/**
	 * @return TRUE if the mark flag is set, FALSE if the flag is unset.
	 */
	public final boolean isMarked() {
		return BitUtils.hasBits(bits, 0x4000);
	}

	/**
	 * Set the mark flag.
	 */
	public final void mark() {
		bits = BitUtils.withBits(bits, 0x4000);
	}

	/**
	 * @return True if a stream is assigned and readable.
	 */
	public final boolean isInputReady() {
		if (input != null && input.isReadable()) {
			return true;
		}
		return false;
	}

}
