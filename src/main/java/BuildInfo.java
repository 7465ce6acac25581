/**
 * Version of this build, 1.0.0; it must match the MIDlet-Version property (see Game.getVersionText).
 */
public class BuildInfo {
    /**
     * Change together with the MIDlet-Version property.
     */
    public static int major() {
        return 1;
    }

    public static int minor() {
        return 0;
    }

    public static int micro() {
        return 0;
    }
}
