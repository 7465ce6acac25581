/**
 * Menu of the key screens 8 and 16; its items run their codes like any menu.
 */
public class KeyScreen extends MenuEntity {

	public KeyScreen(int id, int mapCode) {
		super(id, mapCode);
	}
}
