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
	 * Bit 19 stores n_option_1 and bit 20 stores low; the other bits of state are kept.
	 */
	public static int buildFlags(int state, boolean n_option_1, boolean low)
	{
		int n_qr2m = 0;

		if ( n_option_1 )
			n_qr2m = 1 << 19;

		if ( low )
			n_qr2m = n_qr2m | 1 << 20;

		return withMask( state, n_qr2m );
	}
}
