/**
 * Packs three int arrays into one: each part is written as its length followed by its values,
 * the layout Graphics.fromInts reads back.
 */
public class TripleArray {
    public static int[] makeTriple(int[] first, int[] second, int[] third) {
        // Three extra slots hold the length prefixes. Example: parts of 2, 0 and 1 values give {2,
        // a, b, 0, 1, c}.
        int[] result = new int[3 + first.length + second.length + third.length];
        int pos = put(first, result, 0);
        pos = put(second, result, pos);
        put(third, result, pos);
        return result;
    }

    private static int put(int[] part, int[] dest, int pos) {
        dest[pos++] = part.length;
        System.arraycopy(part, 0, dest, pos, part.length);
        return pos + part.length;
    }
}
