/**
 * Static utilities class for doing bitwise logic.
 */
public final class BitUtils {
    public static boolean hasBits(int bits, int mask) {
        if ((bits & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean lacksBits(int bits, int mask) {
        if ((bits & mask) == 0) {
            return true;
        }
        return false;
    }

    public static int withBits(int bits, int mask) {
        return bits | mask;
    }

    public static int clearBits(int bits, int mask) {
        return bits & ~mask;
    }

    /**
     * Masks, then shifts without sign, so bits 0x12345678 with mask 0xffff0000 and shift 16 give
     * 0x1234.
     */
    public static int getField(int bits, int mask, int shift) {
        return shiftRight(bits & mask, shift);
    }

    public static int setField(int bits, int field, int mask, int shift) {
        // The shifted field is not masked, so it has to fit inside the mask.
        return bits & ~mask | (field << shift);
    }

    public static int addField(int bits, int delta, int mask, int shift) {
        // For example, with a count of 5 in mask 0x3fff, adding 1 stores 6.
        return setField(bits, getField(bits, mask, shift) + delta, mask, shift);
    }

    private static int shiftRight(int value, int count) {
        return value >>> count;
    }
}
