import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The boot from the MIDlet to the main menu, in MicroEmulator's headless launcher: the keys of a
 * new user (the left soft key on the language and on the sound prompt, after a look right and
 * back), then the three timed splashes, then a down key on the main menu.
 */
public class BootTest {

    /**
     * Key codes passed to the headless display for the soft key and the arrows.
     */
    static final int SOFT_LEFT = -6, RIGHT = -4, LEFT = -3, DOWN = -2;

    /**
     * Bounded at 60 s, since the boot runs on real sleeps and polling.
     */
    @Test(timeout = 60000)
    public void bootsToTheMainMenu() throws Exception {
        startMidlet("none");

        // Screen 8, the language prompt, comes first for a new user.
        assertEquals(8, waitForScreen(KeyScreen.class).screenId);
        press(SOFT_LEFT);
        assertEquals(7, waitForScreen(ViewerScreen.class).screenId);
        // Right then left returns to the choice before the soft key.
        press(RIGHT);
        press(LEFT);
        press(SOFT_LEFT);
        BaseScreen menu = waitForScreen(GameScreen.class);
        assertEquals(9, menu.screenId);
        // Answering the sound prompt with the left soft key turns music on.
        assertTrue(SettingsAccessor.isMusicEnabled());

        Container items = ((GameScreen) menu).items;
        // Read before the key, so the check holds whichever item starts selected.
        int selected = items.selectedIndex;
        press(DOWN);
        assertEquals(selected + 1, items.selectedIndex);
    }

    /** The game's record hands each frame on while it is on, scaled by its key; off, it holds them. */
    @Test
    public void framesReachSubscribersOnlyWhileTheRecordIsOn() {
        ItemList record = new ItemList();
        final int[] elapsed = new int[1];
        record.add(new Subscriber() {
            public void onValueChanged(int time, int delta) { elapsed[0] += delta; }
        });
        record.onValueChanged(0, 50);
        // Before activate the frame is held, not delivered.
        assertEquals(0, elapsed[0]);
        record.activate();
        // 1 << 15 scales by a half: 50 ms arrives as 25.
        record.key = 1 << 15;
        record.onValueChanged(0, 50);
        assertEquals(25, elapsed[0]);
        assertEquals(25, record.position);
    }

    /**
     * Starts the MIDlet in the headless launcher (once a JVM: each test class gets its own), with
     * the given MoreGames_Impl property.
     */
    static void startMidlet(String moreGames) throws Exception {
        File jad = new File("target/boot-" + moreGames + ".jad");
        FileWriter out = new FileWriter(jad);
        // Each JAD line is "key: value"; the MIDlet-1 entry names the tetrispop class.
        out.write("MIDlet-1: Blocks,,tetrispop\nMIDlet-Name: Blocks\nMIDlet-Vendor: Blocks Developers\n"
                + "MIDlet-Version: 1.0.0\nMoreGames_Impl: " + moreGames
                + "\nMoreGames_WAP_URI: http://localhost/\nForce-Locale: en\n");
        out.close();
        // An in-memory record store, so every run starts as a new user.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "tetrispop",
                "--propertiesjad", jad.getAbsolutePath() });
    }

    /** Starts the MIDlet and keys it to the main menu: language and sound prompt answered. */
    static void startToMainMenu(String moreGames) throws Exception {
        startMidlet(moreGames);
        waitForScreen(KeyScreen.class);
        press(SOFT_LEFT);
        waitForScreen(ViewerScreen.class);
        press(SOFT_LEFT);
        waitForScreen(GameScreen.class);
    }

    /** Presses and lets go of a key as the phone does, then gives the game time to answer. */
    static void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // 150 ms is three 50 ms frames, so the loop sees the key held before it is released.
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(300);
    }

    /** Waits until the shown screen is of the kind and up (its tree on the game). */
    static BaseScreen waitForScreen(Class kind) throws InterruptedException {
        // 400 tries of 50 ms give up to 20 s.
        for (int i = 0; i < 400; i++) {
            // Read under the game's lock so that current and ready are seen together.
            synchronized (tetrispop.lock) {
                // Until the app is up, engine may be of another class.
                App app = tetrispop.engine instanceof App ? (App) tetrispop.engine : null;
                if (app != null && app.engine.screenHost != null) {
                    ScreenHost host = app.engine.screenHost;
                    // ready is set only after bring-up, so the screen's tree is on the game.
                    if (kind.isInstance(host.current) && host.ready) {
                        return host.current;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + kind.getName() + " shown");
    }
}
