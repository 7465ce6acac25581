public final class App extends Game
{
  public GameContext2 engine;

  /**
   * The seed is set before the engine is built, so setup can already draw random numbers.
   */
  public App()
  {
    initSeed();
    this.engine = new GameContext2();
    this.engine.initAll();
    startApp();
  }

  public final boolean handleAction(Element sender, int command, int param)
  {
    boolean handled = false;
    if (command == -49)
    {
      exit();
      handled = true;
    }
    return handled;
  }

  /**
   * The sound bank (the startup stages) is run on each frame until it finishes; then it is
   * dropped and later frames skip it.
   */
  public final void onFrame(int time, int elapsed)
  {
    if (this.engine.startupStages != null && this.engine.startupStages.isFinished())
    {
      stopAlerts();
      this.engine.startupStages = null;
    }
  }

  /**
   * Music is stopped and rewound before the quit.
   */
  public final void exit()
  {
    onExit();
    Game.quit();
  }

  public static App instanceApp()
  {
    return (App)instance();
  }

  public final void onExit()
  {
    this.engine.musicState.stop();
    this.engine.musicState.rewind();
  }

  public final void onStart()
  {
    resetGame();
  }

  public final void onStop()
  {
    this.engine.screenStack.process(-56);
  }

  public final LevelSelector getLevelSelector()
  {
    return this.engine.levelSelector;
  }

  public final void refreshView()
  {
    this.engine.releaseAll();
  }

  public final ScoreCounter getScoreCounter()
  {
    return this.engine.scoreCounter;
  }

  public final DisplayManager getDisplay()
  {
    return this.engine.displayManager;
  }

  public final AudioState getStore()
  {
    return this.engine.audioState;
  }

  public final CacheManager getCache()
  {
    return this.engine.cache;
  }

  public final MusicState getMusic()
  {
    return this.engine.musicState;
  }

  public final MoreGamesConfig getMoreGames()
  {
    return this.engine.moreGames;
  }

  public final TimerBank getTimerBank()
  {
    return this.engine.timerBank;
  }

  public final CameraState getCameraState()
  {
    return this.engine.cameraState;
  }

  public final KeyHandler getInput()
  {
    return this.engine.screenStack;
  }

  public final ObjectFactory getFieldFactory()
  {
    return this.engine.fieldFactory;
  }

  public final Sequence getProgress()
  {
    return this.engine.progress;
  }

  public final SettingsRecord getPlayer()
  {
    return this.engine.player;
  }

  public final KeyTable getKeyTable()
  {
    return this.engine.keyTable;
  }

  public final HudState getHudState()
  {
    return this.engine.hudState;
  }

  public final SpriteTable getSpriteTable()
  {
    return this.engine.spriteTable;
  }

  public final Settings getSettings()
  {
    return this.engine.settings;
  }

  /**
   * From here on the screens get the frames, and the run is timed.
   */
  public final void startApp()
  {
    this.engine.screenHost.attach();
    this.items.activate();
    startTiming();
  }

  /**
   * Startup is over: the busy prompt it showed is taken off.
   */
  public final void stopAlerts()
  {
    getScoreCounter().setEnabled(false);
  }

  public final void commit()
  {
    this.engine.saveAll();
  }

  /**
   * A new round starts with the music stopped and the flags dropped.
   */
  public final void resetSession()
  {
    getStore().clear();
  }

  /**
   * The progress and the player start over and are saved; the screen below is shown again.
   */
  public final void restart()
  {
    getProgress().reset();
    getPlayer().reset();
    commit();
    this.engine.screenStack.process(-54);
  }

  private static int initSeed()
  {
    int seed = (int)currentTimeMillis();
    MathUtils.setSeed(seed);
    return seed;
  }

  /**
   * The store is cleared and marked clean before command -55 goes to the screen stack.
   */
  private void resetGame()
  {
    AudioState store = instanceApp().getStore();
    store.clear();
    store.dirty = false;
    this.engine.screenStack.process(-55);
  }
}
