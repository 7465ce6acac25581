/**
 * Loop timings, audio player limits and the screen part of the configuration.
 */
public class Timing {
    /** Sleep of one frame of the game loop, in ms. */
    public static int frameDelay() {
        // ScreenHost caps a frame's elapsed time at frameSkip times this.
        return 50;
    }

    /** Sleep of the game loop while paused, in ms. */
    public static int pauseDelay() {
        return 200;
    }

    public static int maxMidiPlayers() {
        return 1;
    }

    public static int maxWavPlayers() {
        return 2;
    }

    public static int maxAmrPlayers() {
        return 1;
    }

    /** Screen width and height. */
    public static int[] baseConfig() {
        // 240 wide by 320 high.
        return new int[] { 240, 320 };
    }

    /** Left and top of the game area on the canvas. */
    public static int[] extraConfig() {
        // The game area starts at the canvas's top left corner.
        return new int[] { 0, 0 };
    }
}
