/**
 * Pointer input of the game thread. A press goes to the element under the pointer, which then
 * hears where the pointer goes until the release: -115 pressed on it, -116 dragged back onto it,
 * -114 dragged off it, -117 released on it, -118 the press was taken away (releaseInput). The
 * param of each event holds x in its high and y in its low 16 bits.
 */
public class InputHandler2 {
    private static InputHandler2 handler = new InputHandler2();

    /** Element that took the current press, null when there is none. */
    public Element target;
    /** Whether the pointer is over target. */
    public boolean over;
    /** Pointer input is ignored between releaseInput and captureInput (screen changes). */
    public boolean captured = true;

    public static InputHandler2 instance() {
        return handler;
    }

    public final void pointerPressed(short x, short y) {
        if (captured) {
            // When findAt finds no element, target stays null and the drag and release that follow
            // are ignored.
            target = Game.instance().findAt(x, y);
            over = true;
            send(-115, x, y);
        }
    }

    public final void pointerDragged(short x, short y) {
        if (captured && target != null) {
            boolean nowOver = Game.instance().findAt(x, y) == target;
            // Events go out only when the pointer crosses the element's edge, not on every move.
            if (nowOver != over) {
                over = nowOver;
                send(nowOver ? -116 : -114, x, y);
            }
        }
    }

    public final void pointerReleased(short x, short y) {
        if (captured && target != null) {
            // A release off the element sends nothing; the press just ends.
            if (over) {
                send(-117, x, y);
            }
            target = null;
        }
    }

    /** Accepts pointer input again once a new screen is in place. */
    public final void captureInput() {
        captured = true;
    }

    /** Cancels the current press and ignores the pointer until captureInput. */
    public final void releaseInput() {
        if (target != null) {
            // The cancel carries position 0, 0. It is sent before flushInput, because send needs
            // target.
            send(-118, (short) 0, (short) 0);
        }
        flushInput();
        captured = false;
    }

    /** Forgets the current press without telling its element. */
    public final void flushInput() {
        target = null;
    }

    private void send(int event, short x, short y) {
        if (target != null) {
            // For example, x 3 and y -1 give 0x0003FFFF. The mask stops a negative y from filling
            // the high half with ones.
            target.send(target, event, x << 16 | y & 0xFFFF);
        }
    }
}
