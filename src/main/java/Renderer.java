import java.util.Vector;

/**
 * End of a frame: once the frame is on screen, the events posted while it was ticked and drawn
 * are delivered at once instead of waiting for the next tick.
 */
public class Renderer {
    /**
     * Delivers the events of queue (Game.pending: target, sender, {code, param}) in order; events
     * posted meanwhile wait for the next tick.
     */
    public static void flush(Vector queue) {
        // k caps the loop at the events queued on entry, so events that send posts now stay queued
        // for the next tick.
        for (int k = queue.size(); k > 0 && !queue.isEmpty(); k--) {
            Object[] event = (Object[]) queue.elementAt(0);
            queue.removeElementAt(0);
            int[] values = (int[]) event[2];
            ((Element) event[0]).send((Element) event[1], values[0], values[1]);
        }
    }
}
