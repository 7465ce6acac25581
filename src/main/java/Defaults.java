/**
 * Drawing defaults of the configuration.
 */
public class Defaults {
    /** Background colour (0xRRGGBB) the canvas is cleared to before each paint. */
    public static int[] config() {
        // A new array on each call, so a caller's change does not reach other callers.
        return new int[] { 0x000000 };
    }
}
