/**
 * Menu of the key screens 8 and 16: the languages. Each item's id is the key of its language in
 * KeyTable; the item that is run chooses that language and keeps it (the key, and the mode that
 * resolveKey gives at the next start), then its code runs.
 */
public class KeyScreen extends MenuEntity {

	public KeyScreen(int id, int resourceId) {
		super(id, resourceId);
	}

	public boolean hasKey(int code) {
		OptionItem item = items.getChild(items.selectedIndex);
		// Only the selected item's own code keeps its language. The id is stored both as level and
		// as score, and then committed.
		if (code == item.code) {
			SettingsAccessor.setLevel((short) item.id);
			SettingsAccessor.setScore((short) item.id);
			App.instanceApp().commit();
		}
		// This still runs afterwards, so the item's code runs once the language is kept.
		return super.hasKey(code);
	}
}
