/**
 * The game's music and flag store (the engine's audioState). It is channel 0
 * of the VolumeController: tunes 0 and 1 play from the menu bank (player), tunes from 2 on from
 * the game bank (reader) whose resource BattleState sets.
 */
public final class AudioState {
	/** Tunes from this id on are in the game bank. */
	private static final int GAME_TUNES = 2;

	/** The music setting, saved by SettingsAccessor. */
	public boolean enabled = true;
	/** A tune was started and is wanted: the channel is busy. */
	public boolean musicOn;
	/** The menu tune is on; SoundActor starts it only once. */
	public boolean pending;
	/** The last tune played to its end, so it is not started again. */
	public boolean stopped;
	/** The flags or the music setting changed. */
	public boolean dirty;
	public int flags;
	public MusicState player = new MusicState();
	public MusicState reader = new MusicState();
	/** The bank of the current tune. */
	public MusicState track = player;
	public int tune = -1;
	public boolean loop;

	public AudioState() {
		// Registers on construction; a second AudioState replaces the first as channel 0.
		VolumeController.get().channels[0] = this;
	}

	/**
	 * Plays a tune unless music is off or it is already playing (or has ended). While sound is
	 * muted, the tune waits for setMuted(false).
	 */
	public final void start(int id, boolean loop) {
		// A different id always restarts; the same id is ignored while it is wanted or after it
		// ended.
		if (!enabled || ((musicOn || stopped) && id == tune)) {
			return;
		}
		// Stops the old bank before track may switch to the other bank.
		track.stop();
		// A game tune ends the menu tune, so SoundActor may start it again later.
		if (id >= GAME_TUNES) {
			pending = false;
		}
		track = id < GAME_TUNES ? player : reader;
		tune = id;
		this.loop = loop;
		musicOn = true;
		stopped = false;
		if (!VolumeController.get().muted) {
			resume();
		}
	}

	/** Plays the current tune from its start. */
	public final void resume() {
		// Game tunes count from 0 in their bank: id 5 plays tune 3 of reader.
		track.play(tune < GAME_TUNES ? tune : tune - GAME_TUNES, loop);
	}

	/** Stops the current tune, so SoundActor may start the menu tune again; the banks stay loaded. */
	public final void release() {
		musicOn = false;
		pending = false;
		track.stop();
	}

	public final MusicState current() {
		return track;
	}

	public final boolean isBusy() {
		return musicOn;
	}

	/**
	 * The pool reports that the tune's player stopped or ended. A tune stopped by muting stays
	 * wanted; otherwise it is over.
	 */
	public final void finish() {
		// While muted, musicOn stays set so unmuting can resume the tune.
		if (!VolumeController.get().muted) {
			musicOn = false;
			stopped = true;
		}
	}

	public final void setMusicEnabled(boolean enabled) {
		// dirty is set only on a real change and is never cleared here.
		dirty = dirty || this.enabled != enabled;
		this.enabled = enabled;
		if (!enabled) {
			release();
		}
	}

	public final void setFlag(int bit, boolean value) {
		// setFlag(3, true) on flags 0 gives 8.
		int next = value ? flags | 1 << bit : flags & ~(1 << bit);
		dirty = dirty || next != flags;
		flags = next;
	}

	/** Stops the music and drops the flags for a new session. */
	public final void clear() {
		release();
		flags = 0;
		stopped = false;
	}

	/** Back to the default audio settings: music on, nothing playing. */
	public final void reset() {
		clear();
		// After clear, this turns music on and marks dirty if it was off.
		setMusicEnabled(true);
	}
}
