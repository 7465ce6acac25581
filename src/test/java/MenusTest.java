/*
 * Drives the booted game through its menus by simulated key presses, checking screens by their
 * screenId and checking what each step writes to the saved record. JUnit runs the tests in name
 * order, and each menu test leaves the main menu showing so that the next one can start there. The
 * last test quits, so it must sort last. choose() does the navigation and savedRecord() reads back
 * the game's "blocks" record. Changes to the live app are made under tetrispop.lock. Tests g and h
 * use their own "recordtest" record, and i and j call single classes directly without the menus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * The menus and settings keyed on the real boot in MicroEmulator's headless launcher (see
 * BootTest), More Games off (MoreGames_Impl: none): each test starts and ends on the main menu,
 * and the last one quits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    /**
     * The negative values are the MIDP game-key codes the emulator delivers; KEY_9 is 57, the
     * character code of '9'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7, KEY_9 = 57;

    /** Moves the shown menu's selection to the index, then runs it with fire. */
    static void choose(int index) throws Exception {
        // Waits until a MenuEntity screen is shown, then counts on each DOWN or UP press moving
        // selectedIndex one step toward the target before FIRE runs it.
        Container items = ((MenuEntity) BootTest.waitForScreen(MenuEntity.class)).items;
        while (items.selectedIndex != index) {
            BootTest.press(items.selectedIndex < index ? DOWN : UP);
        }
        BootTest.press(FIRE);
    }

    /** The saved record as the next start reads it: progress, player, settings. */
    static StateBuffer[] savedRecord() {
        // The buffer sizes 6, 2 and 5 and their order (progress, player, settings) match
        // buffers(), so this group lays out the same record the game writes.
        StateBuffer[] items = { new StateBuffer(6), new StateBuffer(2), new StateBuffer(5) };
        // Mode 0 reads the stored record into the buffers, as test g shows, while mode 1 writes
        // them.
        new SaveableGroup(ShortStrings.fromString("blocks"), items, 3).processRecord(0);
        return items;
    }

    static App app() {
        return App.instanceApp();
    }

    @BeforeClass
    public static void bootToTheMainMenu() throws Exception {
        // "none" leaves More Games out, which gives the main menu four items (see f_) instead of
        // the five MoreGamesTest finds with "wap".
        BootTest.startToMainMenu("none");
    }

    @Test(timeout = 60000)
    public void a_optionsToggleMusicAndGhostPieceAndSaveThem() throws Exception {
        // From the main menu, index 1 opens the options, which list five items here and four when
        // opened over a game (see e_).
        choose(1);
        OptionsScreen2 options = (OptionsScreen2) BootTest.waitForScreen(OptionsScreen2.class);
        assertEquals(5, options.items.count);
        BootTest.press(LEFT);
        BootTest.press(FIRE);
        assertFalse(SettingsAccessor.isMusicEnabled());
        BootTest.press(DOWN);
        assertEquals(1, options.items.selectedIndex);
        BootTest.press(LEFT);
        BootTest.press(FIRE);
        assertFalse(app().getPlayer().enabled);
        // KEY_9 is pressed to show that it does not move the selection.
        BootTest.press(KEY_9);
        assertEquals(1, options.items.selectedIndex);
        // SOFT_RIGHT goes back to the main menu, and the record read just below shows that both
        // toggles have already been saved by then.
        BootTest.press(SOFT_RIGHT);
        assertEquals(9, BootTest.waitForScreen(GameScreen.class).screenId);

        StateBuffer[] saved = savedRecord();
        SettingsRecord player = new SettingsRecord();
        player.load(saved[1]);
        assertFalse(player.enabled);
        // The first boolean in the settings buffer holds the music flag turned off above.
        assertFalse(saved[2].readBool());
    }

    @Test(timeout = 60000)
    public void b_languageChosenInTheOptionsIsKept() throws Exception {
        // Puts mode 2 and key 10 in place first, so that the 12 checked afterwards can only come
        // from the language screen.
        synchronized (tetrispop.lock) {
            app().getKeyTable().mode = 2;
            app().getKeyTable().selectedKey = 10;
        }
        choose(1);
        BootTest.waitForScreen(OptionsScreen2.class);
        choose(2);
        assertEquals(16, BootTest.waitForScreen(KeyScreen.class).screenId);
        BootTest.press(SOFT_LEFT);
        assertEquals(15, BootTest.waitForScreen(OptionsScreen2.class).screenId);
        assertEquals(12, app().getKeyTable().selectedKey);
        assertEquals(1, app().getKeyTable().indexOf(SettingsAccessor.getLevel()));
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(GameScreen.class);

        // The settings buffer holds the music boolean and then two shorts. After the change, both
        // shorts read 12.
        StateBuffer settings = savedRecord()[2];
        settings.readBool();
        assertEquals(12, settings.readShort());
        assertEquals(12, settings.readShort());
        // Resets mode to 2 and the key to 10, then loads the rewound buffer. Both values come back
        // as 12 only if loadFrom takes them from the saved bytes.
        synchronized (tetrispop.lock) {                   // and the next start reads them back
            app().getKeyTable().mode = 2;
            app().getKeyTable().selectedKey = 10;
            settings.rewind();
            new SettingsAccessor().loadFrom(settings);
            assertEquals(12, SettingsAccessor.getLevel());
            assertEquals(12, app().getKeyTable().mode);
        }
    }

    @Test(timeout = 60000)
    public void c_howToPlayScrollsWithItsArrows() throws Exception {
        choose(2);
        BootTest.waitForScreen(SpriteScreen.class);
        BootTest.press(FIRE);
        Scroller text = ((ActionScreen) BootTest.waitForScreen(ActionScreen.class)).view;
        // Starts at offset 0 with only the start bar shown. One DOWN scrolls 20 and shows the end
        // bar, and UP brings the offset back to 0.
        assertEquals(0, text.owner.offsetY);
        assertFalse(text.endBar.visible);
        assertTrue(text.startBar.visible);
        BootTest.press(DOWN);
        assertEquals(20, text.owner.offsetY);
        assertTrue(text.endBar.visible);
        BootTest.press(RIGHT);
        BootTest.press(UP);
        assertEquals(0, text.owner.offsetY);
        assertFalse(text.endBar.visible);
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(SpriteScreen.class);
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(GameScreen.class);
    }

    @Test(timeout = 60000)
    public void d_resetViewerRunsItsLeftCommandAndAboutGoesBack() throws Exception {
        // Puts non-default values in place first, so the reset's effect shows: enabled becomes
        // true and phase drops from 3 to 1.
        synchronized (tetrispop.lock) {
            app().getPlayer().enabled = false;
            app().getProgress().phase = 3;
        }
        choose(1);
        BootTest.waitForScreen(OptionsScreen2.class);
        choose(3);
        ViewerScreen reset = (ViewerScreen) BootTest.waitForScreen(ViewerScreen.class);
        assertEquals(22, reset.screenId);
        // DOWN is pressed to show that it leaves the selection on the viewer's first command.
        BootTest.press(DOWN);
        assertEquals(0, reset.items.selectedIndex);
        BootTest.press(FIRE);
        BootTest.waitForScreen(OptionsScreen2.class);
        assertTrue(app().getPlayer().enabled);
        assertEquals(1, app().getProgress().phase);

        choose(4);
        assertEquals(25, BootTest.waitForScreen(ViewerScreen.class).screenId);
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(OptionsScreen2.class);
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(GameScreen.class);
    }

    @Test(timeout = 60000)
    public void e_optionsOverTheGameLeaveOutTheLanguage() throws Exception {
        synchronized (tetrispop.lock) {
            // Under the lock, puts a BaseScreen(26, 0) on the stage and processes -22 on the input
            // handler, which brings up the options over the game without going through the menu.
            KeyHandler stack = app().getInput();
            stack.stage.enqueue(new BaseScreen(26, 0));
            stack.process(-22);
        }
        Container items = ((OptionsScreen2) BootTest.waitForScreen(OptionsScreen2.class)).items;
        assertEquals(4, items.count);
        // findIndex returns -1 when no item carries the id -39, so that entry is missing from the
        // four listed.
        assertEquals(-1, Utils.findIndex(items, -39));
        synchronized (tetrispop.lock) {
            // Processing -63 leaves the options and returns to the main menu.
            app().getInput().process(-63);
        }
        BootTest.waitForScreen(GameScreen.class);
    }

    @Test(timeout = 60000)
    public void f_moreGamesIsLeftOutWhenTheImplIsNone() throws Exception {
        Container items = ((GameScreen) BootTest.waitForScreen(GameScreen.class)).items;
        assertEquals(4, items.count);
        // With the "none" impl no item carries -28, the id MoreGamesTest passes to findIndex to
        // reach More Games.
        assertEquals(-1, Utils.findIndex(items, -28));
        // LEFT is pressed to show that the main menu stays on screen.
        BootTest.press(LEFT);
        assertEquals(9, BootTest.waitForScreen(GameScreen.class).screenId);
    }

    /** A group like the game's (progress, player, settings) under its own record name. */
    static SaveableGroup group(StateBuffer[] items) {
        // Uses a record name of its own, so g and h never change the "blocks" record the game
        // reads.
        return new SaveableGroup(ShortStrings.fromString("recordtest"), items, 3);
    }

    static StateBuffer[] buffers() {
        return new StateBuffer[] { new StateBuffer(6), new StateBuffer(2), new StateBuffer(5) };
    }

    @Test(timeout = 60000)
    public void g_savedRecordComesBackWithItsVersion() {
        SaveableGroup saves = group(buffers());
        Sequence progress = new Sequence();
        progress.phase = 4;
        progress.repeatCount = 2;
        progress.save(saves.getItem(0));
        SettingsRecord player = new SettingsRecord();
        player.level = 3;
        player.enabled = false;
        player.save(saves.getItem(1));
        // Writing with mode 1 sets version to 1 on the first save.
        saves.processRecord(1);
        assertEquals(1, saves.version);

        SaveableGroup read = group(buffers());
        read.processRecord(0);
        assertEquals(1, read.version);
        progress = new Sequence();
        progress.load(read.getItem(0));
        assertEquals(4, progress.phase);
        assertEquals(2, progress.repeatCount);
        player = new SettingsRecord();
        player.load(read.getItem(1));
        assertEquals(3, player.level);
        assertFalse(player.enabled);
        assertFalse(read.getItem(2).boolValue);

        // Saving the same progress again leaves the version at 1. Only after phase changes to 5
        // does a fresh reader see version 2, so the version goes up when the saved content
        // changes.
        progress.save(read.getItem(0));
        read.processRecord(1);
        assertEquals(1, read.version);
        progress.phase = 5;
        progress.save(read.getItem(0));
        read.processRecord(1);
        SaveableGroup next = group(buffers());
        next.processRecord(0);
        assertEquals(2, next.version);
    }

    @Test(timeout = 60000)
    public void h_savedRecordWithAnotherMarkerOrSizeIsNotRead() {
        StateBuffer[] items = buffers();
        SaveableGroup saves = group(items);
        // Saves a default Sequence so that item 0 has something to read back.
        new Sequence().save(saves.getItem(0));
        saves.processRecord(1);
        byte[] data = RecordStoreHelper.loadRecord(saves.recordKey);
        // Changing the byte at index 3 makes the reader reject the record: its version stays 0 and
        // item 0's boolValue stays false.
        data[3]++;
        RecordStoreHelper.saveRecord(saves.recordKey, data, -1);
        SaveableGroup read = group(buffers());
        read.processRecord(0);
        assertEquals(0, read.version);
        assertFalse(read.getItem(0).boolValue);

        data[3]--;
        // Restores the byte but stores one byte less. saveRecord returns the length it wrote, and
        // the short record is still not read. Only the full length sets boolValue to true.
        assertEquals(data.length - 1, RecordStoreHelper.saveRecord(saves.recordKey, data, data.length - 1));
        read.processRecord(0);
        assertFalse(read.getItem(0).boolValue);
        RecordStoreHelper.saveRecord(saves.recordKey, data, -1);
        read.processRecord(0);
        assertTrue(read.getItem(0).boolValue);
    }

    /** A text drawn to its end from its end draws nothing, in a monospaced font. */
    @Test
    public void i_textFromItsEndDrawsNothing() {
        KernedFont font = new KernedFont();
        // A 17-byte zero header. The drawFrame call passes null for its first two arguments and
        // starts at offset 2, the end of "ab", so the test passes only if drawFrame returns
        // without using them.
        font.header = new byte[17];
        font.drawFrame(null, null, ShortStrings.fromString("ab"), (short) 0, (short) 0, 2, -1);
    }

    /** Force-Locale "auto-" with a full code that is not known as a whole falls back to that code. */
    @Test
    public void j_forcedAutoLocaleFallsBackToItsCode() {
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        // The proxy answers getAppProperty("Force-Locale") with "auto-de-at" and passes every
        // other call to the real emulator. The finally block puts the real emulator back even if
        // the assertion fails.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, (proxy, method, args) -> "getAppProperty".equals(method.getName())
                        && "Force-Locale".equals(args[0]) ? "auto-de-at" : method.invoke(real, args)));
        try {
            // LocaleConfig.locale is set to 0 both before and after, so this test does not depend
            // on the value it finds and leaves 0 for the tests after it.
            LocaleConfig.locale = 0;
            assertEquals(10, LocaleConfig.getLocale());
        } finally {
            MIDletBridge.setMicroEmulator(real);
            LocaleConfig.locale = 0;
        }
    }

    /** Back on the set screen goes to the main menu from Play, and after a finished set (27). */
    @Test(timeout = 60000)
    public void k_backOnTheSetScreenGoesToTheMainMenu() throws Exception {
        // Index 0 is Play, which opens the set screen. SOFT_RIGHT on that screen returns to the
        // main menu.
        choose(0);
        assertEquals(12, BootTest.waitForScreen(OptionsScreen.class).screenId);
        BootTest.press(SOFT_RIGHT);
        BootTest.waitForScreen(GameScreen.class);
        synchronized (tetrispop.lock) {
            // Processing 27 reopens the set screen the way a finished set does, and SOFT_RIGHT
            // must again lead to the main menu.
            app().getInput().process(27);
        }
        BootTest.waitForScreen(OptionsScreen.class);
        BootTest.press(SOFT_RIGHT);
        assertEquals(9, BootTest.waitForScreen(GameScreen.class).screenId);
    }

    @Test(timeout = 60000)
    public void z_quitEndsTheMidlet() throws Exception {
        // Index 3 is Quit on the four-item menu. The loop polls destroyed for up to 40 × 50 ms,
        // which is two seconds.
        choose(3);
        for (int i = 0; i < 40 && !tetrispop.instance.destroyed; i++) {
            Thread.sleep(50);
        }
        assertTrue(tetrispop.instance.destroyed);
    }
}
