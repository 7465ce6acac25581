/**
 * Helpers for strings stored as short arrays ending in 0, as ShortString uses them. They convert
 * to and from Java strings, measure and copy the arrays, format integers and search for a
 * substring.
 */
public final class ShortStrings {

    public static ShortString fromString(String text) {
        char[] chars = text.toCharArray();
        // One extra slot holds the terminator, so "ab" becomes {97, 98, 0}.
        short[] buffer = new short[chars.length + 1];
        for (int index = 0; index < chars.length; ++index) {
            buffer[index] = (short)chars[index];
        }
        buffer[buffer.length - 1] = 0;
        return new ShortString(buffer);
    }

    public static ShortString wrap(short[] buffer) {
        return new ShortString(buffer);
    }

    public static int stringLength(short[] buffer) {
        int len;
        // Needs a 0 in the array, or the scan runs past the end and throws.
        for (len = 0; buffer[len] != 0; len++);
        return len;
    }

    public static void copyBounded(short[] dst, short[] src, int dstOffset, int srcOffset, int len) {
        for (int index = 0; index < len; ++index) {
            dst[dstOffset + index] = src[srcOffset + index];
            // Stops after copying the terminator, so a shorter source never copies more than its
            // own length plus one.
            if (src[srcOffset + index] == 0) {
                break;
            }
        }
    }

    public static void copyString(short[] dst, short[] src) {
        int index = 0;
        short ch;
        do {
            dst[index] = ch = src[index];
            ++index;
        } while (ch != 0);
    }

    /**
     * Writes digits backwards from a terminator at index 15 and returns the index of the first
     * character. For example, -42 fills slots 12 to 15 with '-', '4', '2' and 0 and returns 12.
     * The buffer needs at least 16 slots.
     */
    public static int formatInt(short[] buffer, int value) {
        int pos = 15;
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value = -value;
        }
        buffer[pos] = 0;
        do {
            --pos;
            buffer[pos] = (short)(48 + value % 10);
            value /= 10;
        } while (value != 0);
        if (negative) {
            --pos;
            buffer[pos] = 45;
        }
        return pos;
    }

    public static int indexOfString(short[] haystack, short[] needle) {
        return indexOfFrom(haystack, needle, 0);
    }

    private static int indexOfFrom(short[] haystack, short[] needle, int offset) {
        if (needle[0] == 0) {
            return 0;
        }
        // A non-zero offset at or past the end finds nothing. An empty needle always matches at 0.
        if (offset != 0 && offset >= stringLength(haystack)) {
            return -1;
        }
        for (int index = offset; haystack[index] != 0; ++index) {
            if (haystack[index] != needle[0]) {
                continue;
            }
            int hPos = index;
            int nPos = 0;
            // The match succeeds when the needle's terminator is reached. A mismatch moves the
            // search on to the next start position.
            do {
                if (needle[nPos] == 0) {
                    return index;
                }
            } while (haystack[hPos++] == needle[nPos++]);
        }
        return -1;
    }

    public static String toJavaString(ShortString str) {
        return toJavaStringRange(str, 0, str.length());
    }

    public static String toJavaStringRange(ShortString str, int start, int len) {
        char[] buf = new char[len];
        for (int index = 0; index < len; ++index) {
            buf[index] = (char)str.charAt(start++);
        }
        return new String(buf);
    }

    /**
     * Writes each char as two bytes, high byte first, and returns the offset just past the last
     * byte written.
     */
    public static int writeChars(String text, byte[] buffer, int offset) {
        int pos = offset;
        int len = text.length();
        for (int index = 0; index < len; ++index) {
            char ch = text.charAt(index);
            buffer[pos++] = (byte)(ch >>> 8);
            buffer[pos++] = (byte)(ch & 255);
        }
        return pos;
    }
}
