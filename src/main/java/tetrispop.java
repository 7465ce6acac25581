/*
 * Runs the game as a MIDlet, with lifecycle calls and other callers of enqueue feeding a fixed
 * queue of 32 packed long commands that one game thread drains each frame before it updates,
 * repaints and flushes pending engine events. Pausing records when play stopped and posts
 * CMD_PAUSE, and resuming adds the stopped span to the clock base and posts CMD_RESUME, so
 * elapsedTime leaves paused time out. Game updates, command handling and the flush run under the
 * static lock, while the queue array has its own lock shared by enqueue and processCommands.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class tetrispop extends MIDlet implements Runnable {

    /**
     * Command codes are stored in the top 16 bits of each queue entry.
     */
    static final int CMD_SHOW = 1;
    static final int CMD_HIDE = 2;
    static final int CMD_KEY_DOWN = 3;
    static final int CMD_KEY_UP = 4;
    static final int CMD_PAUSE = 5;
    static final int CMD_RESUME = 6;
    static final int CMD_DRAW_NOW = 7;
    static final int CMD_DESTROY = 8;
    static final int CMD_POINTER_PRESS = 9;
    static final int CMD_POINTER_RELEASE = 10;
    static final int CMD_POINTER_DRAG = 11;
    /**
     * Pause and resume may fill all 32 slots; other commands stop short of that.
     */
    private static final int MAX_QUEUE = 32;

    /**
     * Clock base: elapsedTime is the current time minus this value, and freezeClock moves it
     * forward by each paused span.
     */
    private long elapsedMs;
    /**
     * This is -1 while running; otherwise it holds the time play stopped, taken from the first of
     * any repeated pause calls.
     */
    private long pauseStart;
    private volatile boolean paused;
    /**
     * suspended means CMD_PAUSE is queued but not yet handled, and paused means it has been
     * handled; while either is set, enqueue accepts only CMD_RESUME.
     */
    private volatile boolean suspended;
    public  volatile boolean destroyed;
    private long[] commandQueue;
    private int queueSize;
    private boolean drained;
    public  boolean openUrlOnExit;
    public  String url;
    public  boolean restored;
    public  Thread gameThread;
    public  static Object lock = new Object();
    public  static Game engine;
    public  static GameCanvas gameCanvas;
    public  static GameContext data;
    public  static tetrispop instance;
    /**
     * When this is set while paused, the loop calls resume itself once the canvas is shown again.
     */
    public  boolean resumePending;
    /**
     * This stays true until the game thread has shown the canvas; until then resume may start the
     * thread and pause posts nothing.
     */
    private boolean canStart;
    private boolean soundWasOn;
    /**
     * Set at construction and on each CMD_RESUME; for two seconds after it, every frame is forced
     * to redraw.
     */
    private long lastCommandTime;

    public tetrispop() {
        pauseStart = -1L;
        commandQueue = new long[MAX_QUEUE];
        url = "";
        elapsedMs = Game.currentTimeMillis();
        lastCommandTime = Game.currentTimeMillis();
        canStart = true;
        instance = this;
        GameCanvas.midlet = this;
    }

    public final boolean openLink(String url) throws ConnectionNotFoundException {
        return this.platformRequest(url);
    }

    public void startApp() {
        resume();
    }

    public final void resume() {
        // freezeClock runs first so the clock leaves out the paused span whichever branch follows.
        freezeClock();
        
        // On the first start the game is built on the calling thread before the loop thread
        // begins, so run finds engine and data ready.
        if (gameThread == null && canStart) {
            gameThread = new Thread(this);
            initGame();
            gameThread.start();
            return;
        }
        if (suspended || paused) {
            enqueue((short) CMD_RESUME);
        }
    }

    public void pauseApp() {
        pause();
    }

    public final void pause() {
        // The clock stops at once, although the game itself only stops when the loop handles
        // CMD_PAUSE.
        markPaused();

        if (!suspended && !paused && !canStart && !destroyed) {
            enqueue((short) CMD_PAUSE);
        }
    }

    public void destroyApp(boolean unconditional) {
        // The check keeps a repeated destroyApp from calling onExit again.
        if (!destroyed) {
            destroyed = true;
            engine.onExit();
        }
    }

    public final void destroy() {
        destroyed = true;

        engine.onExit();
        VolumeController.get().update();
        System.gc();

        // Opening the link is best effort: any exception is ignored and the MIDlet still reports
        // itself destroyed.
        if (openUrlOnExit) {
            try {
                openLink(url);
            } catch (Exception e) {
            }
        }

        notifyDestroyed();
    }

    public void run() {
        gameCanvas = new GameCanvas();
        GameCanvas.needsRepaint = false;

        Display.getDisplay(this).setCurrent(gameCanvas);
        // From here on, pause may post CMD_PAUSE and resume no longer starts a thread.
        canStart = false;

        while (!destroyed) {
            long now = Game.currentTimeMillis();
            

            try {
                Thread.sleep(Timing.frameDelay());
            } catch (Exception e) {
            }

            // Commands run before the paused check, so a CMD_RESUME that was just handled lets
            // this same frame update.
            processCommands();
            

            // While paused the game is neither updated nor drawn; the loop only polls for
            // commands, sleeping pauseDelay between polls.
            if (paused) {
                if (resumePending && gameCanvas.isShown()) {
                    resumePending = false;
                    resume();
                }
                try {
                    Thread.sleep(Timing.pauseDelay());
                } catch (Exception e) {
                }
                
                continue;
            }

            synchronized (lock) {
                // elapsedTime leaves out paused time; e.g. start at 1000, pause at 5000 and resume
                // at 8000 moves the base to 4000, so at 9000 the game sees 5000.
                gameCanvas.update(elapsedTime());
            }

            if (destroyed) {
                break;
            }
            if (now - lastCommandTime < 2000L) {
                GameCanvas.needsRepaint = true;
                Game.instance().requestRedraw();
            }
            

            // Repaint only when something asked for it and the engine is enabled; serviceRepaints
            // waits for the paint to finish, and its failures are ignored.
            if (GameCanvas.needsRepaint && Game.instance().enabled) {
                gameCanvas.repaint();
                try {
                    gameCanvas.serviceRepaints();
                } catch (Exception e) {
                }
            }
            
            

            synchronized (lock) {
                // Pending engine events are flushed after drawing, under the same lock as the
                // update.
                Renderer.flush(GameContext.get().pendingEvents);
            }
            
        }
    }

    public final void processCommands() {
        synchronized (lock) {
            // Entries are taken from the front one at a time, so commands enqueued while this loop
            // runs are handled in the same pass.
            while (queueSize > 0 && !drained) {
                short cmd = 0;
                int arg1 = 0;
                short arg2 = 0;
                short arg3 = 0;
                synchronized (commandQueue) {
                    long[] queue = commandQueue;
                    // Bits 48-63 hold the command, 32-47 arg2 and 16-31 arg3; arg1 is bits 16-47,
                    // that is, arg2 and arg3 joined, which gives back the int passed to
                    // enqueue(cmd, target). The low 16 bits are not read.
                    cmd = (short) (queue[0] >>> 48);
                    arg1 = (int) ((queue[0] & 0xffffffff0000L) >>> 16);
                    arg2 = (short) ((queue[0] & 0xffff00000000L) >>> 32);
                    arg3 = (short) ((queue[0] & 0xffff0000L) >>> 16);
                    

                    // With more than one entry, the rest move forward one slot; with exactly one,
                    // the decrement alone empties the queue.
                    if (queueSize > 1) {
                        for (int i = 0; i < MAX_QUEUE - 1; i++) {
                            queue[i] = queue[i + 1];
                        }
                    }
                    queueSize--;
                }

                

                switch (cmd) {
                case CMD_PAUSE:
                    // The suspended phase ends here: the game is deactivated and its timing halted
                    // until CMD_RESUME.
                    suspended = false;
                    paused = true;
                    data.game.stopTiming();
                    data.game.deactivate();
                    break;
                case CMD_RESUME:
                    lastCommandTime = Game.currentTimeMillis();
                    // A resume with no handled pause before it only stamps lastCommandTime.
                    if (paused) {
                        data.game.activate();
                        data.game.startTiming();
                        // This restores the mute state saved by muteSound, undoing the
                        // unconditional unmute done when CMD_RESUME was queued.
                        VolumeController.get().setMuted(!soundWasOn);
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                        }
                        paused = false;
                        restored = true;
                    }
                    break;
                case CMD_DRAW_NOW:
                    GameCanvas.needsRepaint = true;
                    Game.instance().requestRedraw();
                    break;
                case CMD_DESTROY:
                    Game.quit();
                    break;
                case CMD_SHOW:
                    gameCanvas.show(arg1);
                    break;
                case CMD_HIDE:
                    gameCanvas.hide(arg1);
                    break;
                case CMD_KEY_DOWN:
                    GameCanvas.keyDown(arg1);
                    break;
                case CMD_KEY_UP:
                    GameCanvas.keyUp(arg1);
                    break;
                case CMD_POINTER_PRESS:
                    // Pointer commands pass arg2 and arg3 on as two separate shorts.
                    InputHandler2.instance().pointerPressed(arg2, arg3);
                    break;
                case CMD_POINTER_RELEASE:
                    InputHandler2.instance().pointerReleased(arg2, arg3);
                    break;
                case CMD_POINTER_DRAG:
                    InputHandler2.instance().pointerDragged(arg2, arg3);
                    break;
                }
            }
            drained = false;
        }
    }

    public final void enqueue(short cmd) {
        enqueue(cmd, (short) 0, (short) 0, (short) 0);
    }

    public final void enqueue(short cmd, int target) {
        // Splits target into high and low halves; e.g. 0x00012345 becomes arg2 1 and arg3 0x2345,
        // which processCommands rejoins as arg1 0x00012345.
        enqueue(cmd, (short) (target >>> 16), (short) (65535 & target),
                (short) 0);
    }

    public final void enqueue(short cmd, short arg2, short arg3) {
        enqueue(cmd, arg2, arg3, (short) 0);
    }

    public final void enqueue(short cmd, short arg2, short arg3,
            short arg4) {
        // Once pausing has begun, only CMD_RESUME gets through, and every other command is
        // dropped.
        if (!suspended && !paused || cmd == CMD_RESUME) {

            switch (cmd) {
            case CMD_PAUSE:
                // Pausing discards whatever is still queued, so CMD_PAUSE ends up first and alone.
                suspended = true;
                muteSound();
                synchronized (commandQueue) {
                    queueSize = 0;
                }
                break;
            case CMD_RESUME:
                unmuteSound();
                break;
            default:
                break;
            }
            boolean canAdd = true;
            synchronized (commandQueue) {
                // press events keep a few slots free for the other commands
                switch (cmd) {
                case CMD_SHOW:
                case CMD_POINTER_PRESS:
                    // With queueSize 29, a show or pointer press is dropped, while other input
                    // still fits up to 30 entries and pause or resume up to 32.
                    if (queueSize >= MAX_QUEUE - 3) {
                        canAdd = false;
                    }
                    break;
                case CMD_PAUSE:
                case CMD_RESUME:
                    if (queueSize >= MAX_QUEUE) {
                        canAdd = false;
                    }
                    break;
                default:
                    if (queueSize >= MAX_QUEUE - 2) {
                        canAdd = false;
                    }
                    break;
                }

                // The masks keep a negative arg2 or arg3 from spreading its sign bits into higher
                // fields; e.g. arg3 -1 sets only bits 16-31.
                if (canAdd) {
                    // command in the top 16 bits, then three 16-bit arguments
                    commandQueue[queueSize++] = (long) cmd << 48
                            | (long) arg2 << 32 & 281470681743360L | (long) arg3 << 16 & 4294901760L
                            | (long) arg4 & 65535L;
                }
            }
        }
    }

    private void muteSound() {
        // Saves whether sound was on before muting, so CMD_RESUME can restore it.
        soundWasOn = VolumeController.get().isEnabled();
        VolumeController.get().setMuted(true);
    }

    private static void unmuteSound() {
        VolumeController.get();

        VolumeController.get().setMuted(false);

    }

    public final void freezeClock() {
        // Only a recorded pause counts, so with pauseStart at -1 repeated resumes change nothing.
        if (pauseStart != -1L) {
            elapsedMs += Game.currentTimeMillis() - pauseStart;
            pauseStart = -1L;
        }
    }

    public final void markPaused() {
        setPauseStart(Game.currentTimeMillis());
    }

    public final void setPauseStart(long time) {
        // The earliest pause time wins, so a second pause call does not shorten the excluded span.
        if (pauseStart == -1L) {
            pauseStart = time;
        }
    }

    public final int elapsedTime() {
        long elapsed = 0L;

        // While paused, the result stays fixed at the moment play stopped.
        if (pauseStart == -1L) {
            elapsed = Game.currentTimeMillis() - elapsedMs;
        } else {
            elapsed = pauseStart - elapsedMs;
        }

        // The cast to int wraps only after about 24 days of play.
        return (int) elapsed;
    }

    /**
     * Name of the resource pack called name: its chunks are the jar resources "/name.0",
     * "/name.1" and so on, opened by ResourceReader.
     */
    public final ShortString openResource(ShortString name) {
        return name;
    }

    public static GameCanvas getCanvas() {
        return gameCanvas;
    }

    public static void initGame() {
        data = new GameContext();
        // Game state is loaded from the three configurations before the screen is created.
        GameState.load(TripleArray
                .makeTriple(Timing.baseConfig(), Timing.extraConfig(),
                        Defaults.config()));
        engine = ScreenFactory.createScreen();
        // data.pendingEvents now refers to the engine's pending collection.
        data.pendingEvents = engine.pending;
    }

}
