/**
 * Menu screen 11; its items run their codes like any menu.
 */
public class SpriteScreen extends MenuEntity {

	public SpriteScreen(int id, int resourceId) {
		// Adds nothing to MenuEntity; both ids pass through unchanged.
		super(id, resourceId);
	}
}
