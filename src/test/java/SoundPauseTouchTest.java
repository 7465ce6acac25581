/*
 * Checks sound, the phone's pause and resume, and pointer input on the booted game, running in
 * name order. The first two tests start and end on the main menu. The pause test starts a game,
 * and the sound-pool, tap, turn and volume tests play on in it. musicPlays() reports whether the
 * current music clip has started, and tap() turns an element's position into screen coordinates
 * and sends a press and a release there. MIDlet pause and resume are called directly through
 * MIDletAccess.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Sound, the phone's pause and resume, and touch, on the real boot in MicroEmulator's headless
 * launcher (see BootTest), in name order: the menu tests end on the main menu, the pause test
 * goes on into a game that the later tests play.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundPauseTouchTest {

    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2,
            FIRE = -5;
    /**
     * These are the character codes of '*' and '#', which the volume test uses.
     */
    static final int STAR = 42, POUND = 35;

    @BeforeClass
    public static void bootToTheMainMenu() throws Exception {
        BootTest.startToMainMenu("none");
    }

    /** Whether the music's MMAPI player has started (MicroEmulator's midi player keeps its state). */
    static boolean musicPlays() {
        // A store entry with no clip counts as music not playing.
        SoundClip clip = App.instanceApp().getStore().current().clip;
        return clip != null && clip.getState() == Player.STARTED;
    }

    @Test(timeout = 60000)
    public void aTapOnAMenuItemSelectsIt() throws Exception {
        Container items = ((GameScreen) BootTest.waitForScreen(GameScreen.class)).items;
        // Tapping main-menu item 2 opens the same screen that choosing index 2 by keys does, so a
        // tap both selects and runs the item.
        tap(items.items[2]);
        assertEquals(11, BootTest.waitForScreen(SpriteScreen.class).screenId);
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(GameScreen.class);
    }

    @Test(timeout = 60000)
    public void musicStartsAndStopsWithItsSetting() throws Exception {
        // This depends on music being on at boot and on the earlier tap test not changing it.
        assertTrue(musicPlays());
        Container items = ((GameScreen) BootTest.waitForScreen(GameScreen.class)).items;
        // Only DOWN is pressed, so this counts on the selection starting at or above index 1.
        while (items.selectedIndex != 1) {
            BootTest.press(DOWN);
        }
        BootTest.press(FIRE);
        BootTest.waitForScreen(OptionsScreen2.class);
        BootTest.press(LEFT);
        BootTest.press(FIRE);
        assertFalse(SettingsAccessor.isMusicEnabled());
        assertFalse(musicPlays());
        BootTest.press(RIGHT);
        BootTest.press(FIRE);
        assertTrue(musicPlays());
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(GameScreen.class);
        assertTrue(musicPlays());
    }

    @Test(timeout = 60000)
    public void pauseInAGameMutesAndSuspendsInputAndResumeRestoresWithThePauseMenu() throws Exception {
        Container items = ((GameScreen) BootTest.waitForScreen(GameScreen.class)).items;
        while (items.selectedIndex != 0) {
            BootTest.press(UP);
        }
        BootTest.press(FIRE);
        BootTest.waitForScreen(OptionsScreen.class);
        BootTest.press(FIRE);
        BattleState game = (BattleState) BootTest.waitForScreen(BattleState.class);
        // Waits for the game to reach phase 5 before pressing SOFT_LEFT, after which it must be in
        // phase 3.
        while (game.phase != 5) {
            Thread.sleep(50);
        }
        BootTest.press(SOFT_LEFT);
        assertEquals(3, game.phase);
        assertTrue(musicPlays());
        assertTrue(App.instanceApp().getStore().current() == App.instanceApp().getStore().reader);

        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        // The 500 ms sleeps give the pause and the resume time to take effect. While paused, a
        // RIGHT press must leave the piece where it was.
        midlet.pauseApp();
        Thread.sleep(500);
        assertTrue(VolumeController.get().muted);
        assertFalse(musicPlays());
        int x = game.battle.currentPiece.posX;
        BootTest.press(RIGHT);
        assertEquals(x, game.battle.currentPiece.posX);
        midlet.startApp();
        Thread.sleep(500);
        // The timer must hold a value above zero and below 600000 after resume.
        long run = App.instanceApp().timers[0];           // the running time up to the pause
        assertTrue(run > 0 && run < 600000);
        assertFalse(VolumeController.get().muted);
        assertTrue(musicPlays());
        // Resume opens the pause popup, and SOFT_LEFT closes it, returning to phase 3.
        assertTrue(game.popup != null && game.popup.gameScreen.isShown());
        BootTest.press(SOFT_LEFT);
        assertEquals(3, game.phase);
    }

    /** A sound that ends in the pool's second slot is let go, and the music plays on. */
    @Test(timeout = 60000)
    public void soundEndingInTheSecondPoolSlotLeavesTheMusicOn() throws Exception {
        final int[] deallocated = new int[1];
        SoundClip clip = new SoundClip();
        // The proxy counts deallocate calls, reports PREFETCHED from getState and returns null
        // from every other call.
        clip.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("deallocate")) deallocated[0]++;
                    return method.getName().equals("getState") ? Player.PREFETCHED : null;
                });
        PlayerPool pool = VolumeController.get().soundPlayer;
        // Putting the clip in slot 1 and sending END_OF_MEDIA must free it once and empty that
        // slot, while the store stays busy and the music goes on.
        pool.put(clip, 1);
        pool.playerUpdate(clip.player, PlayerListener.END_OF_MEDIA, null);
        assertEquals(1, deallocated[0]);
        assertNull(pool.players[1]);
        assertTrue(App.instanceApp().getStore().isBusy());
        assertTrue(musicPlays());
    }

    @Test(timeout = 60000)
    public void tapsOnTheGameButtonsPlayLikeTheKeys() throws Exception {
        BattleState game = (BattleState) BootTest.waitForScreen(BattleState.class);
        PathWalker piece;
        int x, moved;
        do { // the field type is drawn at random: step away from a wall, again if the piece locked
            piece = game.battle.currentPiece;
            x = piece.posX;
            // Taps toward the free side and then back. moved is flipped so that one step either
            // way reads +1: for example, x goes from 4 to 5 and back to 4. The loop repeats if a
            // new piece replaced the old one during the taps.
            boolean right = piece.collidesAt(1, 0); // true where the piece can move
            tap(right ? game.rightButton : game.leftButton);
            moved = piece.posX - x;
            tap(right ? game.leftButton : game.rightButton);
            moved = right ? moved : -moved;
        } while (game.battle.currentPiece != piece);
        assertEquals(1, moved);
        assertEquals(x, piece.posX);
        // After hold, savedPiece is set and a different piece is in play.
        tap(game.holdButton);
        assertTrue(game.battle.savedPiece != null && game.battle.currentPiece != piece);
    }

    /** The button labelled "CW" turns the piece as Up does, the one labelled "CCW" back. */
    @Test(timeout = 60000)
    public void theTurnButtonsTurnTheWayTheirLabelsSay() throws Exception {
        BattleState game = (BattleState) BootTest.waitForScreen(BattleState.class);
        OptionItem cw = null, ccw = null;
        // The buttons are matched by their label text rather than by field name, so a swapped
        // label fails the test.
        for (OptionItem button : new OptionItem[] { game.clockwiseButton, game.counterClockwiseButton }) {
            String label = ShortStrings.toJavaString(((WordWrapField) button.getChild(0)).text);
            if (label.equals("CW")) cw = button;
            if (label.equals("CCW")) ccw = button;
        }
        PathWalker piece;
        int up, tapCw, tapCcw;
        do { // again if the piece locked in between or stood where it could not turn
            piece = game.battle.currentPiece;
            int step = piece.step;
            BootTest.press(UP);
            // Adding 4 keeps the result of % non-negative; for example, step 3 turning to 0 gives
            // (0 - 3 + 4) % 4 = 1. The later lines take away the turn already made by UP and add
            // 8, because that subtraction can reach -6.
            up = (piece.step - step + 4) % 4;
            tap(cw);
            tapCw = (piece.step - step - up + 8) % 4;
            tap(ccw);
            tapCcw = (piece.step - step - up + 8) % 4;
        } while (game.battle.currentPiece != piece || up == 0 || tapCw == 0);
        assertEquals(up, tapCw);
        assertEquals(0, tapCcw);
    }

    @Test(timeout = 60000)
    public void volumeKeysChangeTheVolume() throws Exception {
        // The expected values run 100, 90, 80, 90, 100, so each STAR lowers the volume by 10 and
        // each POUND raises it by 10.
        VolumeController sound = VolumeController.get();
        BootTest.press(POUND);
        assertEquals(100, sound.volume);
        BootTest.press(STAR);
        BootTest.press(STAR);
        assertEquals(80, sound.volume);
        BootTest.press(POUND);
        assertEquals(90, sound.volume);
        BootTest.press(POUND);
        assertEquals(100, sound.volume);
    }

    /** Presses and lets go of the pointer on the middle of the element. */
    static void tap(Element element) throws InterruptedException {
        // The element's centre is first taken in its parent's coordinates. Each ancestor then adds
        // its left and top and takes away its scroll offset; for example, left 10 and width 20
        // give 20, and a parent at left 5 scrolled by 3 makes that 22.
        int x = element.left + element.width / 2, y = element.top + element.height / 2;
        for (Component parent = element.parent; parent != null; parent = parent.parent) {
            x += parent.left - parent.offsetX;
            y += parent.top - parent.offsetY;
        }
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        // The sleeps let the game handle the press before the release and settle after it, before
        // the caller checks the result.
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        Thread.sleep(300);
    }
}
