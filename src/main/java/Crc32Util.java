public final class Crc32Util {

	/**
	 * The byte's value read as unsigned, 0 to 255.
	 */
	public static int toUnsigned(byte value) {
		// The mask drops the sign extension. For example, byte -1 gives 255 and byte -128 gives
		// 128.
		return value & 0xFF;
	}
}
