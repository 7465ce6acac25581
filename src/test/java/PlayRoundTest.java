import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A round through the real BattleState and GameField in MicroEmulator's headless launcher, keyed
 * as a user does on a phone without a pointer (no on-screen buttons): Play, a locked set refused,
 * the first set, OK on the field's goal, then move, hold (twice: the second is refused), pause and
 * resume, hard drops (fire) until a piece locks out, Game over, Try again.
 */
public class PlayRoundTest {

    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3,
            KEY_0 = 48;

    interface Check { boolean ok(BattleState b); }

    /** Waits until the game screen passes the check, read under the game's lock. */
    static BattleState waitFor(Check check) throws InterruptedException {
        // At most 300 × 50 ms = 15 s.
        for (int i = 0; i < 300; i++) {
            // Under the lock, so the screen and its fields are read as the game thread left them.
            synchronized (tetrispop.lock) {
                BaseScreen s = ((App) tetrispop.engine).engine.screenHost.current;
                if (s instanceof BattleState && check.ok((BattleState) s)) return (BattleState) s;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game screen never got there");
    }

    @Test(timeout = 120000)
    public void roundPlaysToItsEnd() throws Exception {
        BootTest.startToMainMenu("none");
        // Pointer support is turned off before Play, so the game builds no on-screen buttons and
        // dropButton stays null.
        java.lang.reflect.Field pointer = org.microemu.device.impl.DeviceImpl.class.getDeclaredField("hasPointerEvents");
        pointer.setAccessible(true);
        pointer.set(org.microemu.device.DeviceFactory.getDevice(), false);
        BootTest.press(FIRE);                             // Play
        OptionsScreen sets = (OptionsScreen) BootTest.waitForScreen(OptionsScreen.class);
        BootTest.press(DOWN);                             // set 2: locked, fire does nothing
        BootTest.press(FIRE);
        assertSame(sets, BootTest.waitForScreen(OptionsScreen.class));
        BootTest.press(UP);
        BootTest.press(FIRE);                             // set 1
        waitFor(b -> b.mode == 4 && b.subState.phase == 2);  // the field's name and goal
        BootTest.press(FIRE);                             // OK
        BattleState game = waitFor(b -> b.phase == 3 && b.battle.getState() == 4);
        GameField field = game.battle;
        assertNull(game.dropButton);
        assertEquals(2, App.instanceApp().getLevelSelector().level);  // the game's keys from the start

        int x = field.currentPiece.posX;
        BootTest.press(LEFT);
        assertEquals(x - 1, field.currentPiece.posX);
        BootTest.press(KEY_0);                            // hold
        PathWalker held = field.savedPiece, playing = field.currentPiece;
        assertNotNull(held);
        BootTest.press(KEY_0);                            // hold again: refused
        assertSame(held, field.savedPiece);
        assertSame(playing, field.currentPiece);

        BootTest.press(SOFT_RIGHT);                       // pause
        waitFor(b -> b.phase == 6);
        BootTest.press(FIRE);                             // Resume
        waitFor(b -> b.phase == 3 && b.popup == null);

        // At most 40 drops, stopping once mode leaves 0.
        for (int i = 0; i < 40 && game.mode == 0; i++) BootTest.press(FIRE);  // hard drops
        waitFor(b -> b.mode == 3 && b.subState.phase == 2);  // Game over
        assertTrue(field.spawnBlocked);
        assertFalse(field.isDelayed());
        BootTest.press(FIRE);
        waitFor(b -> b.mode == 1 && b.subState.phase == 2);  // Field lost: Try again, Main menu
        BootTest.press(FIRE);                             // Try again
        // A new field of the same class means the set was started over, not resumed.
        waitFor(b -> b.mode == 4 && b.battle != field && b.battle.getClass() == field.getClass());
    }
}
