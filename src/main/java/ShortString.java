/**
 * A mutable string of 16-bit chars, kept zero-terminated in chars as ShortStrings expects; the
 * array may be longer than the text.
 */
public final class ShortString {

    public short[] chars;

    public ShortString() {
        // A lone zero is the empty string.
        chars = new short[1];
    }

    /**
     * Wraps the zero-terminated buffer without copying it.
     */
    public ShortString(short[] buffer) {
        // Changes made through setChar also show in the caller's array, until a longer append
        // replaces it.
        chars = buffer;
    }

    public ShortString(ShortString text) {
        // One extra short for the terminating zero.
        chars = new short[text.length() + 1];
        ShortStrings.copyString(chars, text.chars);
    }

    /**
     * The decimal text of value, e.g. "-42".
     */
    public ShortString(int value) {
        short[] digits = new short[16];
        int start = ShortStrings.formatInt(digits, value);
        chars = new short[16 - start];
        // Only the used part, from start to the end of digits, is kept.
        ShortStrings.copyBounded(chars, digits, 0, start, 16 - start);
    }

    public static ShortString ofChar(short ch) {
        short[] buffer = new short[2];
        // The second short stays zero and ends the text.
        buffer[0] = ch;
        return new ShortString(buffer);
    }

    /**
     * A string taken from a resource entry, as it is.
     */
    public static ShortString from(Object entry) {
        // Not a copy: the string stays shared with the resource.
        return (ShortString) entry;
    }

    public static ShortString of(Object entry) {
        return from(entry);
    }

    public static ShortString fromObject(Object entry) {
        return from(entry);
    }

    /**
     * A copy of a string taken from a resource entry, so it outlives the resource.
     */
    public static ShortString valueOf(Object entry) {
        return new ShortString(from(entry));
    }

    public final int length() {
        return ShortStrings.stringLength(chars);
    }

    public final short charAt(int index) {
        return chars[index];
    }

    public final void setChar(int index, short ch) {
        chars[index] = ch;
    }

    private void ensureCapacity(int length) {
        // Grows only when the text and its zero do not fit; the array never shrinks.
        if (chars.length < length + 1) {
            short[] buffer = new short[length + 1];
            // Only the text up to its zero is carried over.
            ShortStrings.copyString(buffer, chars);
            chars = buffer;
        }
    }

    public final void assign(ShortString text) {
        int len = text.length();
        ensureCapacity(len);
        // len + 1 copies the terminating zero too.
        ShortStrings.copyBounded(chars, text.chars, 0, 0, len + 1);
    }

    public final ShortString append(ShortString text) {
        int len = length();
        int added = text.length();
        ensureCapacity(len + added);
        // Written over this text's zero; added + 1 brings the other text's zero along.
        ShortStrings.copyBounded(chars, text.chars, len, 0, added + 1);
        return this;
    }

    /**
     * A new string of this text followed by the other.
     */
    public final ShortString concat(ShortString text) {
        return new ShortString(this).append(text);
    }

    public final void setText(String text) {
        assign(ShortStrings.fromString(text));
    }

    /**
     * Sets the decimal text of value.
     */
    public final void setText(int value) {
        assign(new ShortString(value));
    }

    /**
     * Chars from start up to end, not included; an end of -1, or past the text, means the end of
     * the text.
     */
    public final ShortString substring(int start, int end) {
        // Example: "hello".substring(1, -1) gives "ello".
        if (end == -1 || end > length()) {
            end = length();
        }
        // The extra short is left zero as the terminator.
        short[] buffer = new short[end - start + 1];
        System.arraycopy(chars, start, buffer, 0, end - start);
        return new ShortString(buffer);
    }

    public final void removeChars(int index, int count) {
        int len = length();
        // The count includes the zero. Example: removeChars(0, 2) on "abcd" moves 3 shorts from
        // index 2, leaving "cd".
        System.arraycopy(chars, index + count, chars, index, len + 1 - index - count);
    }

    public final int indexOf(ShortString text) {
        return ShortStrings.indexOfString(chars, text.chars);
    }

    public final int indexOf(short ch) {
        // Stops at the zero, so chars after it are never searched.
        for (int index = 0; chars[index] != 0; ++index) {
            if (chars[index] == ch) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same length and the same chars.
     */
    public final boolean matches(ShortString text) {
        int len = length();
        if (len != text.length()) {
            return false;
        }
        // Only the text is compared; array lengths and chars past the zero may differ.
        for (int index = 0; index < len; ++index) {
            if (chars[index] != text.chars[index]) {
                return false;
            }
        }
        return true;
    }

    public final boolean sameAs(ShortString text) {
        return matches(text);
    }

    public final boolean contentEquals(ShortString text) {
        return matches(text);
    }

    /**
     * True when the text is empty or only spaces and control chars.
     */
    public final boolean isBlank() {
        for (int index = 0; chars[index] != 0; ++index) {
            // 32 is the space; every char up to it counts as blank.
            if (chars[index] > 32) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only ASCII A to Z are changed, by adding 32.
     */
    public final void toLowerCase() {
        for (int index = 0; chars[index] != 0; ++index) {
            short ch = chars[index];
            // 65 to 90 are ASCII 'A' to 'Z'.
            if (65 <= ch && ch <= 90) {
                chars[index] = (short) (ch + 32);
            }
        }
    }

    /**
     * Drops spaces and control chars at both ends.
     */
    public final void trim() {
        int len = length();
        while (len > 0 && chars[len - 1] <= 32) {
            --len;
        }
        // Writing the zero at the new end drops trailing blanks; text of only blanks becomes empty
        // and the next loop does nothing.
        chars[len] = 0;
        int start = 0;
        while (start < len && chars[start] <= 32) {
            ++start;
        }
        // Shifts the text, with its zero, left over the leading blanks.
        removeChars(0, start);
    }
}
