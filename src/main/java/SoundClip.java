import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Wraps a Java ME media Player built from an in-memory data block and a MIME type. createPlayer
 * realizes the player, prefetchAndPlay prefetches it into a slot from the shared sound player, and
 * close, deallocate and restart undo or rebuild it. Every step runs between Monitor.lock and
 * Monitor.unlock, and the clip registers itself as a listener with the shared sound player.
 */
public final class SoundClip {

    public Player player;
    public String mimeType = new String();
    public DataBlock data;

    public SoundClip() {
        data = new DataBlock();
    }

    /**
     * Keeps prefetching while the player is not prefetched and a sound slot is free. The
     * first attempt passes result true; after any exception the next pick gets false. The loop
     * exits only when the player is prefetched or no slot is available.
     */
    public final void prefetchAndPlay() {
        // A missing player is created first; if creation fails, nothing is prefetched.
        if (player == null && !createPlayer()) {
            return;
        }

        boolean complete = false;
        boolean result = true;
        int slot;

        VolumeController controller = VolumeController.get();
        result = true;
        while (!complete) {
            Monitor.lock();
            try {
                if (player.getState() != Player.PREFETCHED) {
                    // acquire returns -1 when no slot is free for this MIME type, which ends the
                    // loop.
                    if ((slot = controller.soundPlayer.acquire(result, mimeType)) != -1) {
                        player.prefetch();
                        // The clip is stored in the slot only after prefetch returns, so a
                        // throwing prefetch leaves the slot unfilled.
                        controller.soundPlayer.put(this, slot);
                    } else {
                        complete = true;
                    }
                } else {
                    complete = true;
                }
            } catch (Throwable t) {
                result = false;
            }
            // Unlocking outside the try means the monitor is released after every iteration,
            // including ones that threw.
            Monitor.unlock();
        }
    }

    public final void deallocate() {
        Monitor.lock();
        try {
            VolumeController.get().soundPlayer.remove(this);
            // Errors from removal or deallocation are swallowed, and the monitor is still
            // released.
            player.deallocate();
        } catch (Throwable t) {
            // ignore
        }
        Monitor.unlock();
    }

    public final void close() {
        if (player == null) {
            return;
        }
        Monitor.lock();
        VolumeController.get().soundPlayer.remove(this);
        try {
            // player is cleared even when close throws, so a later createPlayer starts from
            // scratch.
            player.close();
        } catch (Exception e) {
            // ignore
        }
        player = null;
        Monitor.unlock();
    }

    public final int getState() {
        Monitor.lock();
        // Returns 0 when there is no player.
        int ret = 0;
        if (player != null) {
            ret = player.getState();
        }
        Monitor.unlock();
        return ret;
    }

    public final void restart() {
        Monitor.lock();
        // close and createPlayer run under the lock held here, so the rebuild is not interleaved
        // with other monitor-guarded calls.
        close();
        createPlayer();
        Monitor.unlock();
    }

    public final void loadData(DataReader reader) {
        data = data.readFrom(reader);
    }

    public final boolean createPlayer() {
        Monitor.lock();
        try {
            // The player reads from the bytes in data, so loadData must have run first.
            player = Manager.createPlayer(new ByteArrayInputStream(data.data), mimeType);
            player.addPlayerListener(VolumeController.get().soundPlayer);
            player.realize();
        } catch (Throwable t) {
            // A player that was created but failed to realize is closed before being dropped, and
            // createPlayer then reports false.
            if (player != null) {
                player.close();
            }
            player = null;
        }
        Monitor.unlock();

        if (player == null) {
            return false;
        }
        return true;
    }

    public final boolean isSupportedType(byte type) {
        if (type == 1) {
            if (mimeType.equals("audio/x-wav")
                    || mimeType.equals("audio/midi")
                    || mimeType.equals("audio/amr")) {
            }
        } else if (type == 0) {
            if (mimeType.equals("audio/x-wav")
                    || mimeType.equals("audio/midi")
                    || mimeType.equals("audio/amr")) {
            }
            return true;
        }
        return false;
    }
}
