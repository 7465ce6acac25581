import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A bank of tunes loaded through the cache from one resource, and the tune of it in use. The
 * bank's table holds the clip count (INT entry 0), then for each clip an INT format (0 midi, 1 wav,
 * 2 amr) and the SoundClip with its data block.
 */
public final class MusicState {
	/** The menu bank, used until setVersion names another resource. */
	public static final int MENU_BANK = 425997;
	private static final String[] FORMATS = { "audio/midi", "audio/x-wav", "audio/amr" };

	public int resourceId = MENU_BANK;
	public StreamSlot slot;
	public SoundClip[] clips;
	public SoundClip clip;
	/** This bank's volume from 0 to 100, scaled by the master volume. */
	public int volume = 100;
	/** False once the device failed to build a player for a clip. */
	public boolean enabled = true;

	/** Names the resource of the bank; a loaded bank of another resource is released. */
	public final void setVersion(int id) {
		// Naming the same resource again keeps the loaded bank.
		if (id != resourceId) {
			release();
			resourceId = id;
		}
	}

	/** Starts loading the bank if needed; true once its clips are read. */
	public final boolean isReady() {
		if (slot == null) {
			// The slot is asked for once and kept until release.
			slot = CacheManager.load(resourceId);
		}
		// The clips are read once, when the slot's data first becomes ready.
		if (clips == null && slot.isInputReady()) {
			readClips(slot.input);
		}
		return clips != null;
	}

	private void readClips(DataReader input) {
		SoundClip[] clips = new SoundClip[input.getInt(0)];
		for (int i = 0; i < clips.length; i++) {
			// Entry 0 holds the count; clip i has its format at 1 + 2i and itself at 2 + 2i. For
			// example, clip 1 has its format at 3 and its SoundClip at 4.
			clips[i] = (SoundClip) input.getChild(2 + 2 * i);
			clips[i].mimeType = FORMATS[input.getInt(1 + 2 * i)];
		}
		this.clips = clips;
	}

	/** 0 not loading, 1 loading, 2 loaded, 3 playing. */
	public final int getMode() {
		if (!isReady()) {
			// Mode 1 means a slot is held but its clips are not read yet.
			return slot != null ? 1 : 0;
		}
		if (clip != null && clip.getState() == Player.STARTED) {
			return 3;
		}
		return 2;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** Plays a clip of the bank from its start; nothing happens until the bank is loaded. */
	public final void play(int index, boolean loop) {
		if (!isReady()) {
			return;
		}
		// The clip that was playing is stopped before another one takes its place.
		stop();
		clip = clips[index];
		if (clip.player == null && !clip.createPlayer()) {
			// The failure is recorded in enabled; nothing is played.
			enabled = false;
			return;
		}
		rewind();
		clip.prefetchAndPlay();
		// Player calls are made under the lock shared with the listener thread. Exceptions are
		// swallowed so that unlock is reached.
		Monitor.lock();
		try {
			// In MMAPI, -1 loops without end and 1 plays once.
			clip.player.setLoopCount(loop ? -1 : 1);
			applyVolume();
			clip.player.start();
		} catch (Exception e) {
		}
		Monitor.unlock();
	}

	public final void stop() {
		if (clip != null && clip.getState() == Player.STARTED) {
			Monitor.lock();
			try {
				clip.player.stop();
			} catch (Exception e) {
			}
			Monitor.unlock();
		}
	}

	public final void rewind() {
		Monitor.lock();
		try {
			if (clip != null && clip.player != null) {
				clip.player.setMediaTime(0);
			}
		} catch (Exception e) {
		}
		Monitor.unlock();
	}

	public final void setVolume(int level) {
		volume = level;
		applyVolume();
	}

	public final void applyVolume() {
		Monitor.lock();
		try {
			if (clip != null && clip.player != null) {
				VolumeControl control = (VolumeControl) clip.player.getControl("VolumeControl");
				if (control != null) {
					// For example, bank volume 50 with master volume 80 sets level 40.
					control.setLevel(volume * VolumeController.get().volume / 100);
				}
			}
		} catch (Exception e) {
		}
		Monitor.unlock();
	}

	/** Closes the clips and gives the bank back to the cache; isReady loads it again. */
	public final void release() {
		// Stopping comes before closing so no clip is left playing.
		stop();
		if (clips != null) {
			for (int i = 0; i < clips.length; i++) {
				clips[i].close();
			}
		}
		clips = null;
		clip = null;
		if (slot != null) {
			CacheManager.release(slot);
		}
		slot = null;
	}
}
