import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * More Games on (MoreGames_Impl: wap): the main menu offers it, its viewer's left command hands
 * the MoreGames_WAP_URI link to the MIDlet, which gives it to platformRequest as it ends.
 */
public class MoreGamesTest {

    @Test(timeout = 60000)
    public void moreGamesHandsTheLinkOn() throws Exception {
        BootTest.startToMainMenu("wap");
        // With "wap" the main menu has five items.
        Container items = ((GameScreen) BootTest.waitForScreen(GameScreen.class)).items;
        assertEquals(5, items.count);
        // Found by its id, -28, since its position depends on the item list.
        MenusTest.choose(Utils.findIndex(items, -28));
        assertEquals(20, BootTest.waitForScreen(ViewerScreen.class).screenId);
        BootTest.press(MenusTest.SOFT_LEFT);
        assertEquals(9, BootTest.waitForScreen(GameScreen.class).screenId);
        assertEquals("http://localhost/", tetrispop.instance.url);
        assertTrue(tetrispop.instance.openUrlOnExit);

        // With More Games listed, Quit moves to index 4.
        MenusTest.choose(4);
        for (int i = 0; i < 40 && !tetrispop.instance.destroyed; i++) {
            Thread.sleep(50);
        }
        assertTrue(tetrispop.instance.destroyed);
    }
}
