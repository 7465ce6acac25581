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

  public final boolean handleAction(Element paramElement, int paramInt1, int paramInt2)
  {
    boolean bool = false;
    if (paramInt1 == -49)
    {
      exit();
      bool = true;
    }
    return bool;
  }

  /**
   * The sound bank (the startup stages) is run on each frame until it finishes; then it is
   * dropped and later frames skip it.
   */
  public final void onFrame(int paramInt1, int paramInt2)
  {
    if (this.engine.soundBank != null && this.engine.soundBank.isFinished())
    {
      stopAlerts();
      this.engine.soundBank = null;
    }
  }

  /**
   * Music is stopped and rewound before the quit.
   */
  public final void exit()
  {
    onCreate();
    Game.quit();
  }

  public static App instanceApp()
  {
    return (App)instance();
  }

  public final void onCreate()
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

  public final LevelSelector getIndicator()
  {
    return this.engine.inputState;
  }

  public final void refreshView()
  {
    this.engine.releaseAll();
  }

  public final ScoreCounter getScoreCounter()
  {
    return this.engine.fontCache;
  }

  public final DisplayManager getDisplay()
  {
    return this.engine.menuState;
  }

  public final AudioState getStore()
  {
    return this.engine.flagStore;
  }

  public final CacheManager getMainPlayfield()
  {
    return this.engine.tileSet;
  }

  public final MusicState getTimer()
  {
    return this.engine.musicState;
  }

  public final MoreGamesConfig getSound()
  {
    return this.engine.mapState;
  }

  public final TimerBank getNetwork()
  {
    return this.engine.timerBank;
  }

  public final CameraState getPieces()
  {
    return this.engine.cameraState;
  }

  public final KeyHandler getInput()
  {
    return this.engine.screenStack;
  }

  public final ObjectFactory getGameData()
  {
    return this.engine.effectBank;
  }

  public final Sequence getPrefs()
  {
    return this.engine.paletteBank;
  }

  public final SettingsRecord getPlayer()
  {
    return this.engine.actorPool;
  }

  public final KeyTable getLinks()
  {
    return this.engine.lineSet;
  }

  public final HudState getRandom()
  {
    return this.engine.hudState;
  }

  public final SpriteTable getPalette()
  {
    return this.engine.spriteTable;
  }

  public final Settings getSettings()
  {
    return this.engine.sceneStack;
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
    getPrefs().reset();
    getPlayer().reset();
    commit();
    this.engine.screenStack.process(-54);
  }

  private static int initSeed()
  {
    int i = (int)currentTimeMillis();
    MathUtils.setSeed(i);
    return i;
  }

  /**
   * The store is cleared and marked clean before command -55 goes to the screen stack.
   */
  private void resetGame()
  {
    AudioState localAudioState = instanceApp().getStore();
    localAudioState.clear();
    localAudioState.dirty = false;
    this.engine.screenStack.process(-55);
  }
}
