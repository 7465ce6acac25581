/**
 * Accumulates elapsed milliseconds and latches finished once position reaches limit.
 */
public final class Timer {
    public int position;
    public int limit;
    public boolean finished;
    public boolean stopped;

    public final void advance(int ms) {
        position += ms;
        if (!finished && position >= limit) {
            markFinished();
        }
    }

    private void markFinished() {
        finished = true;
    }

    public final void markStopped() {
        stopped = true;
    }

    public final void reset() {
        // Keeps the overshoot: position 1250 with limit 1000 restarts at 250. limit must be
        // non-zero here.
        position %= limit;
        finished = false;
        stopped = false;
    }

}
