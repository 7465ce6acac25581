import java.util.Vector;

/**
 * Shared state of one run, made by tetrispop.initGame and reached through get().
 */
public class GameContext {
    /** The engine; Game's constructor registers itself here. */
    public Game game;
    /** The root screen element, also set by Game's constructor. */
    public Game screen;
    /** State of MathUtils' random generator. */
    public int randomSeed;
    /** Launcher made lazily by RecordResolver.getInstance. */
    public BrowserLauncher browser;
    /** The engine's queue of posted events (Game.pending), flushed by Renderer after each frame. */
    public Vector pendingEvents;

    /**
     * Every part of a run reads the same context, the one held in tetrispop.data.
     */
    public static GameContext get() {
        return tetrispop.data;
    }
}
