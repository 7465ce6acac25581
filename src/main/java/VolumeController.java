/**
 * The sound output: the pool of MMAPI players, the music channel (the game's AudioState, which
 * registers itself as channel 0), the mute flag and the master volume from 0 to 100.
 */
public final class VolumeController {
	public static VolumeController instance;

	public PlayerPool soundPlayer = new PlayerPool();
	/**
	 * A single slot: only channel 0 exists.
	 */
	public AudioState[] channels = new AudioState[1];
	public boolean muted;
	public int volume = 100;

	public static VolumeController get() {
		if (instance == null) {
			instance = new VolumeController();
		}
		return instance;
	}

	/** Keys 11 and 12 step the master volume by a tenth. */
	public static void volumeUp() {
		get().setVolume(get().volume + 10);
	}

	public static void volumeDown() {
		get().setVolume(get().volume - 10);
	}

	private void setVolume(int level) {
		// Clamped to 0..100, so a step past either end stops there: 95 + 10 gives 100.
		volume = Math.max(0, Math.min(100, level));
		update();
	}

	/**
	 * Unmuting starts again the tune that a busy channel lost while muted.
	 */
	public final void setMuted(boolean muted) {
		PlayerPool.setMuted(muted);
		if (!muted) {
			for (int i = 0; i < channels.length; i++) {
				// Only a busy channel is started again; an idle one stays silent.
				if (channels[i] != null && channels[i].isBusy() && channels[i].current().getMode() != 3) {
					channels[i].resume();
				}
			}
		}
	}

	/**
	 * True while sound is not muted: tetrispop keeps it across a pause and restores it on resume.
	 */
	public final boolean isEnabled() {
		return !PlayerPool.isMuted();
	}

	/** Stops the channels' tunes while muted, else gives them the master volume. */
	public final void update() {
		for (int i = 0; i < channels.length; i++) {
			if (channels[i] != null) {
				if (muted) {
					// Muted stops the tune outright rather than setting its volume to 0.
					channels[i].current().stop();
				} else {
					channels[i].current().applyVolume();
				}
			}
		}
	}
}
