import javax.microedition.lcdui.Canvas;

/**
 * The full-screen canvas of the game. Platform callbacks only post commands into the MIDlet's
 * queue; the game thread carries them out through show, hide, keyDown and keyUp, ticks the game
 * with update and paints it when needsRepaint is set.
 */
public class GameCanvas extends Canvas {
    public static tetrispop midlet;
    /** Set when the game needs a new frame on screen; paint clears it. */
    public static boolean needsRepaint;
    /** Time given to the last update, in ms. */
    public int lastTime;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    /** Draws the whole element tree, so a full redraw asked for is done as well. */
    protected void paint(javax.microedition.lcdui.Graphics g) {
        // The flags are cleared before drawing, so a refresh made during paint sets them again and
        // asks for another frame.
        needsRepaint = false;
        Element.fullRedraw = false;
        Graphics graphics = GameState.getCurrent();
        graphics.start(g, getWidth(), getHeight());
        Game.instance().paint(graphics);
        graphics.stop();
    }

    /** Runs one frame of the game at time ms, with the time passed since the last frame. */
    public final void update(int time) {
        // The time since the last update, show or hide. For example, last 1000 and time 1033 give
        // a delta of 33.
        int delta = time - lastTime;
        lastTime = time;
        Game.instance().tick(time, delta);
    }

    /** The canvas is visible again: the time it was hidden is no frame delta, and all is redrawn. */
    public final void show(int time) {
        // Resetting lastTime keeps the hidden time from turning into one large frame delta.
        lastTime = time;
        needsRepaint = true;
        Game.instance().requestRedraw();
    }

    /**
     * The canvas was hidden (a call, another application): the game pauses, and the loop resumes
     * it once the canvas is shown again.
     */
    public final void hide(int time) {
        lastTime = time;
        // Set before pausing so the loop knows to resume once the canvas is shown.
        midlet.resumePending = true;
        midlet.pause();
    }

    public static void keyDown(int key) {
        Game.instance().handleKey(key, false);
    }

    public static void keyUp(int key) {
        Game.instance().handleKey(key, true);
    }

    protected void showNotify() {
        // Platform callbacks only queue commands; the game thread carries them out.
        midlet.enqueue((short) tetrispop.CMD_SHOW, midlet.elapsedTime());
    }

    protected void hideNotify() {
        midlet.enqueue((short) tetrispop.CMD_HIDE, midlet.elapsedTime());
    }

    protected void keyPressed(int keyCode) {
        midlet.enqueue((short) tetrispop.CMD_KEY_DOWN, gameKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        midlet.enqueue((short) tetrispop.CMD_KEY_UP, gameKey(keyCode));
    }

    protected void pointerPressed(int x, int y) {
        midlet.enqueue((short) tetrispop.CMD_POINTER_PRESS, (short) x, (short) y);
    }

    protected void pointerReleased(int x, int y) {
        midlet.enqueue((short) tetrispop.CMD_POINTER_RELEASE, (short) x, (short) y);
    }

    protected void pointerDragged(int x, int y) {
        midlet.enqueue((short) tetrispop.CMD_POINTER_DRAG, (short) x, (short) y);
    }

    /**
     * The game's key number of a device key code, 0 for keys the game does not use: 1 to 4 up,
     * down, left, right, 7 fire, 11 and 12 the volume keys (pound up, star down: no other code
     * reads a star or pound key), 13 and 14 the left and right soft keys and 17 to 26 the digits
     * 0 to 9 (Game.keyMap may map them further).
     */
    private int gameKey(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // KEY_NUM0 to KEY_NUM9 are consecutive codes. For example, KEY_NUM5 gives 22.
            return 17 + keyCode - KEY_NUM0;
        }
        switch (keyCode) {
        // Explicit codes are matched before getGameAction, which may also map digit or other keys
        // to directions.
        case KEY_STAR:
            return 12;
        case KEY_POUND:
            return 11;
        case -6:
            return 13;
        case -7:
            return 14;
        default:
            break;
        }
        switch (getGameAction(keyCode)) {
        case UP:
            return 1;
        case DOWN:
            return 2;
        case LEFT:
            return 3;
        case RIGHT:
            return 4;
        case FIRE:
            return 7;
        default:
            return 0;
        }
    }
}
