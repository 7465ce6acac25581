/*
 * Pools up to capacity sound clips and picks a slot for a new one. Each put stamps its slot with a
 * rising counter, so a lower order value marks an older clip. acquire reclaims the oldest clip,
 * restricted to clips of the requested MIME type once that type reaches its per-type limit.
 * playerUpdate releases the clip whose player stopped or ended. All slot access runs between
 * Monitor.lock and unlock.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class PlayerPool implements PlayerListener {

	/**
	 * Largest of the three per-type player limits, and at least 1; limits of 2, 4 and 1 give 4
	 * slots.
	 */
	public static short capacity = maxCapacity();
	
	public static void setMuted(boolean muted)
	{
		VolumeController.get().muted = muted;

		if ( muted )
			VolumeController.get().update();
	}

	public static boolean isMuted() {
		return VolumeController.get().muted;
	}

	private static short maxCapacity() {
		return (short) Math.max(Math.max(Math.max(
				Timing.maxMidiPlayers(),
				Timing.maxWavPlayers()),
				Timing.maxAmrPlayers()),
				1 // at least one audio slot
		);
	}

	public SoundClip[] players = new SoundClip[capacity];
	public int[] order = new int[capacity];
	public int counter;

	/**
	 * Returns an empty slot only when strictly_no_overlay is set and no type limit has been
	 * reached at that point of the scan. Otherwise it returns the oldest used slot, or -1 when
	 * none qualifies. The chosen clip is deallocated if it is the channel's current clip, and
	 * closed otherwise.
	 */
	public final int acquire(boolean strictly_no_overlay, String mimeType) {
		SoundClip[] players = this.players;
		int minTick = Integer.MAX_VALUE;
		int minTickId = -1;
		int minTickTypeTick = Integer.MAX_VALUE;
		int minTickTypeId = -1;
		boolean canEvictSameType = false;
		short same_type_count = 0;
		Monitor.lock();
		for (int id = 0; id < capacity; id++) {
			if (players[id] == null) {
				if (strictly_no_overlay && !canEvictSameType) {
					Monitor.unlock();
					return id;
				}
			} else if (players[id].mimeType == mimeType) {
				same_type_count++;
			}
			if (mimeType.equals("audio/midi")) {
				if (same_type_count == Timing.maxMidiPlayers()) {
					canEvictSameType = true;
				}
			} else if (mimeType.equals("audio/x-wav")) {
				if (same_type_count == Timing.maxWavPlayers()) {
					canEvictSameType = true;
				}
			} else if (mimeType.equals("audio/amr")) {
				if (same_type_count == Timing.maxAmrPlayers()) {
					canEvictSameType = true;
				}
			}
			if (players[id] != null && players[id].mimeType == mimeType) {
				if (order[id] < minTickTypeTick) {
					minTickTypeTick = order[id];
					minTickTypeId = id;
				}
			}
			// Once the type limit is reached, this overall candidate stops updating, and the
			// oldest same-type clip is used instead.
			if (order[id] < minTick && !canEvictSameType && players[id] != null) {
				minTick = order[id];
				minTickId = id;
			}
		}
		if (canEvictSameType) {
			minTickId = minTickTypeId;
		}
		if (minTickId != -1) {
			SoundClip player = players[minTickId];

			for ( int i = 0; i < 1; i++ )
			{
				if ( VolumeController.get().channels[ i ].current().clip == player )
				{
					player.deallocate();
					Monitor.unlock();
					return minTickId;
				}
			}
			
			player.close();
		}
		Monitor.unlock();
		return minTickId;
	}
	public final void playerUpdate(Player player, String event, Object data) {
		SoundClip[] players = this.players;

		if ((event == PlayerListener.END_OF_MEDIA) || (event == PlayerListener.STOPPED)) {
			int[] n_types = new int[2];
			n_types[0] = 1;
			// Pass 0 scans the single channel clip, whose end also finishes the channel; pass 1
			// scans every pool slot.
			n_types[1] = capacity;

			Monitor.lock();

			// Only a player back in the PREFETCHED state is matched; its clip is deallocated and
			// the search stops at the first match.
			if (player.getState() == Player.PREFETCHED) {

					for (int k = 0; k < n_types.length; k++) {
						for (int id = 0; id < n_types[k]; id++) {

							SoundClip clip = (k == 0) ?
									VolumeController.get().channels[id].current().clip : players[id];

							if (clip != null && clip.player == player) {
								clip.deallocate();

								if (k == 0 && VolumeController.get().channels[id].isBusy())
									VolumeController.get().channels[id].finish();

								Monitor.unlock();
								return;
							}
						}
					}
			}
			Monitor.unlock();
		}
		Monitor.lock();
		Monitor.unlock();
	}

	// stores a clip in the given slot and stamps its age
	public final void put( SoundClip clip, int id ) {
		Monitor.lock();
		players[id] = clip;
		order[id] = counter++;
		Monitor.unlock();
	}

	public final void remove(SoundClip clip) {
		Monitor.lock();
		for (int i = 0; i < capacity; i++) {
			if (players[i] == clip) {
				players[i] = null;
				break;
			}
		}
		Monitor.unlock();
	}
}
