/**
 * Static helpers that cast an Object to int[] and read its first two entries.
 */
public final class IntArrays {
    public static int first(int[] array) {
        return array[0];
    }

    public static int second(int[] array) {
        return array[1];
    }

    public static int[] asIntArray(Object array) {
        return (int[]) array;
    }
}
