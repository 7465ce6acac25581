/**
 * Holds one shared static Graphics that load replaces from an int array; stopCurrent and getArea
 * read it without a null check, so a load must have succeeded first.
 */
public final class GameState {

    public static Graphics current;

    public static void stopCurrent() {
        current.stop();
    }

    public static Graphics getCurrent() {
        return current;
    }

    public static short[] getArea() {
        return current.area;
    }

    public static boolean load(int[] ints) {
        return loadFromInts(ints);
    }

    private static boolean loadFromInts(int[] ints) {
        Graphics tmp = Graphics.fromInts(ints);
        // A failed decode leaves current null and returns false.
        current = null;
        current = tmp;
        if (current != null) {
            return true;
        }
        return false;
    }
}
