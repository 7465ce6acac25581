/**
 * Integer and 16.16 fixed-point helpers.
 */
public final class IntMath {

	public static int same(int value) {
		return value;
	}

	public static int zeroValue() {
		return 0;
	}

	/**
	 * 1 << n; powerOfTwo(16) is the fixed-point one.
	 */
	public static int powerOfTwo(int n) {
		return 1 << n;
	}

	public static boolean isEqual(int a, int b) {
		return a == b;
	}

	public static int shiftLeft(int value, int count) {
		return value << count;
	}

	public static int shiftRight(int value, int count) {
		return value >> count;
	}

	/**
	 * (a * b) >> shift without losing the high bits of the product.
	 */
	public static int scaleShift(int a, int shift, int b) {
		// With a and b both 3 << 16 and shift 16, the long product gives 9 << 16. An int product
		// would overflow.
		return (int) (((long) a * b) >> shift);
	}

	public static int sumOffset(int base, int offset) {
		return base + offset;
	}

	/**
	 * How far value lies past base: value - base.
	 */
	public static int diffOffset(int base, int value) {
		// The arguments run base first, but base is subtracted.
		return value - base;
	}
}
