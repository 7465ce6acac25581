/**
 * Character codes as unsigned values.
 */
public class CharClass {
    /** The "no character" code, 0xFFFF. */
    public static short none() {
        return (short) 0xFFFF;
    }

    public static int toInt(short code) {
        // 0 to 65535, so none() gives 65535, not -1.
        return code & 0xFFFF;
    }
}
