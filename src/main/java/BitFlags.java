public final class BitFlags {

	public static int extractHigh(int packed) {
		Counter.increment();
		return packed >>> 16;
	}

	public static int extractMask(int packed) {
		Counter.increment();
		// Keeps bits 16 to 18.
		return packed & 0x00070000;
	}

	public static short maxValue() {
		Counter.increment();
		return 0xFF;
	}

	private static int withMask(int state, int mask) {
		Counter.increment();
		// Clears bits 19 and 20 before setting the new ones.
		return state & 0xFFE7FFFF | mask;
	}

	/**
	 * Bit 19 stores mirrorX and bit 20 stores mirrorY; the other bits of state are kept.
	 */
	public static int buildFlags(int state, boolean mirrorX, boolean mirrorY)
	{
		int flags = 0;

		if ( mirrorX )
			flags = 1 << 19;

		if ( mirrorY )
			flags = flags | 1 << 20;

		return withMask( state, flags );
	}
}
