/**
 * Frees memory after large objects are dropped: references are cleared between begin and end, and
 * the outermost end runs the garbage collector.
 */
public final class Collector {

    private static Collector collector;

    /**
     * Number of begin calls not yet closed by end.
     */
    public int depth;

    public static Collector instance() {
        // Created on first use and shared afterwards.
        if (collector == null) {
            collector = new Collector();
        }
        return collector;
    }

    public final void begin() {
        depth++;
    }

    public final void end() {
        depth--;
        // gc runs only when depth comes back to exactly 0; an end without a begin makes it
        // negative.
        if (depth == 0) {
            System.gc();
        }
    }
}
