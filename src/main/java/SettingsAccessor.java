/**
 * Saves and restores three settings in a state buffer: the audio store's music flag, the key
 * table's selected key and the key table's mode. They are written and read in that same order.
 */
public final class SettingsAccessor {

	public final void loadFrom(StateBuffer buffer) {
		// Nothing is read unless boolValue is set, so the current settings stay as they are.
		if (buffer.boolValue) {

			boolean musicEnabled = buffer.readBool();
			short level = buffer.readShort();
			short score = buffer.readShort();

			App.instanceApp().getStore().setMusicEnabled(musicEnabled);

			// Goes through setKey, so a stored value that is not in the key table becomes 12.
			setLevel(level);

			setScore(score);
		}
	}

	public final void saveTo(StateBuffer buffer) {
		boolean musicEnabled = App.instanceApp().getStore().enabled;

		short level = getLevel();

		short score = getScore();

		buffer.writeBool(musicEnabled);
		buffer.writeShort(level);
		buffer.writeShort(score);
		buffer.setFlag(true);
	}

	public static void setMusicEnabled(boolean enabled) {
		AudioState store = App.instanceApp().getStore();
		store.setMusicEnabled(enabled);
	}

	public static boolean isMusicEnabled() {
		boolean enabled = App.instanceApp().getStore().enabled;
		return enabled;
	}

	public static void setLevel(short level) {
		App.instanceApp().getKeyTable().setKey(level);
	}

	public static short getLevel() {
		short level = App.instanceApp().getKeyTable().selectedKey;
		return level;
	}

	/**
	 * Writes mode directly, so any value is kept, including 2, which makes resolveKey use the
	 * locale.
	 */
	public static void setScore(short score) {
		App.instanceApp().getKeyTable().mode = score;
	}

	private static short getScore() {
		short score = App.instanceApp().getKeyTable().mode;
		return score;
	}

	public static void resetAudio() {
		App.instanceApp().getStore().reset();
	}
}
