public class Game extends Component
{
  public boolean active = true;
  public ItemList items = new ItemList();

  public boolean autoRepeat = true;
  public int activeItem = 0;
  public int repeatCounter;
  public Element currentLayer;
  public short[] keyMap = new short[33];
  public boolean finished;
  public ScreenNode display;
  public byte phase = 0;
  public boolean timerRunning;
  public long[] timers = null;
  /** Posted events, each { target, sender, { code, param } }, delivered on the next tick. */
  public java.util.Vector pending = new java.util.Vector();
  /** Elements that get each tick: held options that repeat, running message boxes. */
  public java.util.Vector repeaters = new java.util.Vector();

  public final int mapKey(int paramInt)
  {
    if (this.keyMap[paramInt] != 0)
      return this.keyMap[paramInt];
    return paramInt;
  }

  /**
   * The depth difference tells transition how far each side must climb before both paths meet.
   */
  public final void setLayer(Element paramElement)
  {
    Element nextLayer = paramElement.resolve();
    Element previousLayer = this.currentLayer;
    this.currentLayer = nextLayer;
    transition(previousLayer, nextLayer, nextLayer.depth() - previousLayer.depth());
  }

  public final void deactivate()
  {
    if (this.active)
    {
      this.active = false;
      redrawAll();
      clearLayers();
    }
  }

  public final void activate()
  {
    if (!this.active)
    {
      this.active = true;
      redrawAll();
      InputHandler2.instance().flushInput();
    }
  }

  public void onStart()
  {
  }

  /**
   * timers[0] adds up running time, while timers[1] holds the start of the current run and is 0
   * when stopped.
   */
  public final void startTiming()
  {
    if (!this.timerRunning)
    {
      this.timerRunning = true;
      this.timers[1] = currentTimeMillis();
      onStart();
    }
  }

  public void onStop()
  {
  }

  public final void stopTiming()
  {
    if (this.timerRunning)
    {
      this.timerRunning = false;
      this.timers[0] += currentTimeMillis() - this.timers[1];
      this.timers[1] = 0L;
      onStop();
    }
  }

  public final void clearLayers()
  {
    refreshState();
    Element.redrawAll();
  }

  public static long currentTimeMillis()
  {
    return System.currentTimeMillis();
  }

  public static ItemList getRecord()
  {
    return instance().items;
  }

  public final Element findAt(short paramShort1, short paramShort2)
  {
    return super.findAt(paramShort1, paramShort2);
  }

  public static Game instance()
  {
    return GameContext.get().input;
  }

  public static ShortString getVersionText()
  {
    ShortString localShortString1 = new ShortString(buildHeaderText());
    // The built version number is checked against the encoded value; on mismatch "-Error" is
    // appended to the number.
    ShortString localShortString2 = new ShortString(encodeText(ShortStrings.fromString("MIDlet-Version")));
    if (localShortString2.contentEquals(localShortString1))
      return localShortString1;
    localShortString1.append(ShortStrings.fromString("-Error"));
    return localShortString1;
  }

  public final void sendCommandA(int paramInt)
  {
    this.currentLayer.send(this.currentLayer, -120, paramInt);
  }

  public final void sendCommandB(int paramInt)
  {
    this.currentLayer.send(this.currentLayer, -121, paramInt);
  }

  public final void sendCommandC(int paramInt)
  {
    this.currentLayer.send(this.currentLayer, -119, paramInt);
  }

  public void onCreate()
  {
  }

  /**
   * The instance registers itself in GameContext before Resources.load, so code that runs during
   * loading can reach it.
   */
  public Game()
  {
    GameContext.get().input = this;
    this.currentLayer = this;
    short[] arrayOfShort = GameState.getPalette();
    short s1 = Rect.getLeft(arrayOfShort);
    short s2 = Rect.getTop(arrayOfShort);
    short s3 = Rect.getWidth(arrayOfShort);
    short s4 = Rect.getHeight(arrayOfShort);
    setBounds(s1, s2, s3, s4);
    GameContext.get().screen = this;
    Resources.load();
    this.timers = new long[2];
    this.timers[0] = 0L;
    this.timers[1] = 0L;
  }

  public static void finishGame()
  {
    tetrispop.instance.destroy();
  }

  public static ShortString newText()
  {
    return new ShortString();
  }

  public static ShortString newTextEmpty()
  {
    return new ShortString();
  }

  public static byte nextByte1()
  {
    return (byte)BuildInfo.major();
  }

  public static byte nextByte2()
  {
    return (byte)BuildInfo.minor();
  }

  public static short nextShort()
  {
    return (short)(byte)BuildInfo.micro();
  }

  public static ShortString buildHeaderText()
  {
    ShortString localShortString1 = new ShortString(ShortStrings.fromString("."));
    byte b1 = nextByte1();
    ShortString localShortString2 = new ShortString(b1);
    localShortString2.append(localShortString1);
    byte b2 = nextByte2();
    ShortString localShortString3 = new ShortString(b2);
    localShortString2.append(localShortString3);
    localShortString2.append(localShortString1);
    localShortString2.append(new ShortString(nextShort()));
    return localShortString2;
  }

  /**
   * Walks both elements up to their shared ancestor: the old side is deactivated on the way up,
   * and the new side is activated on the way back down, outermost first.
   */
  public static void transition(Element paramElement1, Element paramElement2, int paramInt)
  {
    if (paramElement1 == paramElement2)
      return;
    int i = paramInt;
    Element localElement = null;
    if (paramInt <= 0)
    {
      paramElement1.setActive(false);
      paramElement1 = paramElement1.parent;
      i = paramInt + 1;
      if (paramElement1 == paramElement2)
        paramElement2.setActive(true);
    }
    if (paramInt >= 0)
    {
      localElement = paramElement2;
      paramElement2 = paramElement2.parent;
      i--;
    }
    transition(paramElement1, paramElement2, i);
    if (localElement != null)
      localElement.setActive(true);
  }

  /**
   * activeItem holds the key now held; 0 means none. Keys 11 and 12 change volume on press and
   * never become the held key.
   */
  public final void handleKey(int paramInt, boolean paramBoolean)
  {
    switch (paramInt)
    {
    case 0:
      return;
    case 11:
      if (!paramBoolean)
        VolumeController.volumeUp();
      return;
    case 12:
      if (!paramBoolean)
        VolumeController.volumeDown();
      return;
    default:
      // This sends B only when the released key is the held one; with autoRepeat on, any other
      // release releases the held key instead.
      int i = mapKey(paramInt);
      int j = this.activeItem;
      Element localElement = this.currentLayer;
      if (paramBoolean)
      {
        if (j == paramInt)
        {
          this.activeItem = 0;
          sendCommandB(i);
          return;
        }
        if (this.autoRepeat)
        {
          handleKey(j, true);
          return;
        }
      }
      else if (j != 0)
      {
        handleKey(j, true);
        if (!this.autoRepeat)
        {
          handleKey(paramInt, false);
          return;
        }
      }
      else
      {
        this.activeItem = paramInt;
        this.repeatCounter = Integer.MAX_VALUE;
        sendCommandA(i);
        // Repeat C goes only when command A did not change the layer.
        if (this.currentLayer == localElement)
          sendCommandC(i);
      }
      return;
    }
  }

  /**
   * Key repeat: the first tick after a press sets the counter to -350; then each elapsed delta
   * adds up, and past 150 a C command goes and the counter restarts at 0. With 50 ms ticks, the
   * first repeat comes ten ticks in.
   */
  public final void tick(int paramInt1, int paramInt2)
  {
    int i = this.activeItem;
    int j = this.repeatCounter;
    if (i != 0)
    {
      if (j == Integer.MAX_VALUE)
      {
        j = -350;
      }
      else
      {
        j += paramInt2;
        if (j > 150)
        {
          sendCommandC(mapKey(i));
          j = 0;
        }
      }
    }
    this.repeatCounter = j;
    this.items.onValueChanged(paramInt1, paramInt2);
    for (int k = this.repeaters.size() - 1; k >= 0; k--)
      ((Element)this.repeaters.elementAt(k)).accumulate(paramInt1, paramInt2);
    dispatchPending();
  }

  /**
   * Delivers the posted events in order; events posted meanwhile wait for the next tick.
   */
  public final void dispatchPending()
  {
    for (int k = this.pending.size(); k > 0 && !this.pending.isEmpty(); k--)
    {
      Object[] event = (Object[])this.pending.elementAt(0);
      this.pending.removeElementAt(0);
      int[] values = (int[])event[2];
      ((Element)event[0]).send((Element)event[1], values[0], values[1]);
    }
  }

  /** Drops every posted event. */
  public final void clearPending()
  {
    this.pending.removeAllElements();
  }

  public final void requestRedraw()
  {
    this.dirty = true;
    redrawAll();
  }

  /** The MIDlet the game runs in. */
  public static tetrispop current()
  {
    return tetrispop.instance;
  }

  /**
   * The held key is cleared first so a release is not matched against the old mapping.
   */
  public final void setTile(int paramInt1, int paramInt2)
  {
    clearActiveItem();
    this.keyMap[paramInt1] = ((short)paramInt2);
  }

  public final void clearActiveItem()
  {
    this.activeItem = 0;
  }

  public static void quit()
  {
    exitGame();
  }

  public static void exitGame()
  {
    closeAll();
    finishGame();
  }

  public static void closeAll()
  {
    Game localGame = instance();
    if (!localGame.finished)
    {
      Element localElement = localGame.display;
      if (localElement != null)
        localElement.post(localElement, -108);
      localGame.finished = true;
    }
  }

  /**
   * A release is sent for the held key; with none held, key 0 returns at once.
   */
  public final void refreshState()
  {
    handleKey(this.activeItem, true);
  }

  public static ShortString encodeText(ShortString paramShortString)
  {
    return TextFilterFactory.applyFilter(paramShortString, TextFilterFactory.createFilter());
  }
}
