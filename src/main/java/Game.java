/**
 * Acts as the root screen component and the single game instance that GameContext points to. Raw
 * keys pass through handleKey, which maps them through keyMap and tracks one held key. From there
 * they go to currentLayer as press, release and repeat commands, and tick drives the repeats. tick
 * also advances the item list and the repeaters, then delivers posted events. setLayer moves
 * currentLayer and walks the element tree so that left elements are deactivated and entered ones
 * activated. startTiming and stopTiming add up running time across start and stop pairs.
 */
public class Game extends Component
{
  public boolean active = true;
  public ItemList items = new ItemList();

  public boolean autoRepeat = true;
  public int heldKey = 0;
  public int repeatCounter;
  public Element currentLayer;
  /**
   * Indexed by raw key, so keys must be in 0..32. An entry of 0 means the key is unmapped.
   */
  public short[] keyMap = new short[33];
  public boolean finished;
  public ScreenNode display;
  public byte phase = 0;
  public boolean timerRunning;
  /**
   * Slot 0 holds the total running milliseconds. Slot 1 holds the time the current run started, or
   * 0 when stopped.
   */
  public long[] timers = null;
  /** Posted events, each { target, sender, { code, param } }, delivered on the next tick. */
  public java.util.Vector pending = new java.util.Vector();
  /** Elements that get each tick: held options that repeat, running message boxes. */
  public java.util.Vector repeaters = new java.util.Vector();

  public final int mapKey(int key)
  {
    // A key can never map to 0, since 0 reads as no mapping.
    if (this.keyMap[key] != 0)
      return this.keyMap[key];
    return key;
  }

  public final void setLayer(Element layer)
  {
    Element nextLayer = layer.resolve();
    Element previousLayer = this.currentLayer;
    this.currentLayer = nextLayer;
    // depth(next) minus depth(previous) tells transition how far each side must climb to reach a
    // common ancestor.
    transition(previousLayer, nextLayer, nextLayer.depth() - previousLayer.depth());
  }

  public final void deactivate()
  {
    // A repeated call does nothing, so the redraw and layer clearing happen once per change.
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
      // For example, a start at 1000 and a stop at 4000 add 3000 to the total.
      this.timers[0] += currentTimeMillis() - this.timers[1];
      this.timers[1] = 0L;
      onStop();
    }
  }

  public final void clearLayers()
  {
    releaseHeldKey();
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

  public final Element findAt(short x, short y)
  {
    return super.findAt(x, y);
  }

  public static Game instance()
  {
    return GameContext.get().game;
  }

  public static ShortString getVersionText()
  {
    ShortString localShortString1 = new ShortString(buildHeaderText());
    ShortString localShortString2 = new ShortString(encodeText(ShortStrings.fromString("MIDlet-Version")));
    // Returns major.minor.micro when it matches the filtered "MIDlet-Version" text. Otherwise
    // "-Error" is appended, giving for example "1.2.3-Error".
    if (localShortString2.contentEquals(localShortString1))
      return localShortString1;
    localShortString1.append(ShortStrings.fromString("-Error"));
    return localShortString1;
  }

  public final void sendKeyPress(int key)
  {
    this.currentLayer.send(this.currentLayer, -120, key);
  }

  public final void sendKeyRelease(int key)
  {
    this.currentLayer.send(this.currentLayer, -121, key);
  }

  public final void sendKeyRepeat(int key)
  {
    this.currentLayer.send(this.currentLayer, -119, key);
  }

  public void onExit()
  {
  }

  public Game()
  {
    // Registers itself first so that instance() resolves to this object during the rest of
    // construction.
    GameContext.get().game = this;
    this.currentLayer = this;
    short[] bounds = GameState.getArea();
    setBounds(Rect.getLeft(bounds), Rect.getTop(bounds), Rect.getWidth(bounds), Rect.getHeight(bounds));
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
    // The micro value goes through a byte cast, so for example 200 becomes -56.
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

  public static void transition(Element from, Element to, int depthDiff)
  {
    if (from == to)
      return;
    int remaining = depthDiff;
    Element entered = null;
    // Both branches run when depthDiff is 0: each side steps to its parent, and remaining ends at
    // 0.
    if (depthDiff <= 0)
    {
      from.setActive(false);
      from = from.parent;
      // For example, from at depth 3 and its ancestor to at depth 1 give -2. Two deactivations
      // follow, then to is activated when reached.
      remaining = depthDiff + 1;
      if (from == to)
        to.setActive(true);
    }
    if (depthDiff >= 0)
    {
      entered = to;
      to = to.parent;
      remaining--;
    }
    transition(from, to, remaining);
    // Activation happens while the recursion unwinds, so ancestors are activated before their
    // children.
    if (entered != null)
      entered.setActive(true);
  }

  /**
   * heldKey is the key now held; 0 means none. Keys 11 and 12 change volume on press and never
   * become the held key.
   */
  public final void handleKey(int key, boolean released)
  {
    switch (key)
    {
    case 0:
      return;
    case 11:
      if (!released)
        VolumeController.volumeUp();
      return;
    case 12:
      if (!released)
        VolumeController.volumeDown();
      return;
    default:
      // This sends a release only when the released key is the held one; with autoRepeat on, any
      // other release releases the held key instead.
      int mapped = mapKey(key);
      int held = this.heldKey;
      Element layer = this.currentLayer;
      if (released)
      {
        // A release of any other key with autoRepeat off is ignored.
        if (held == key)
        {
          this.heldKey = 0;
          sendKeyRelease(mapped);
          return;
        }
        if (this.autoRepeat)
        {
          // With no key held, this recursion ends at case 0.
          handleKey(held, true);
          return;
        }
      }
      else if (held != 0)
      {
        // A new press first releases the held key. Only with autoRepeat off is the new key then
        // pressed, because heldKey is now 0.
        handleKey(held, true);
        if (!this.autoRepeat)
        {
          handleKey(key, false);
          return;
        }
      }
      else
      {
        this.heldKey = key;
        // MAX_VALUE marks a fresh press, which the next tick turns into the initial delay.
        this.repeatCounter = Integer.MAX_VALUE;
        sendKeyPress(mapped);
        // The first repeat goes only when the press did not change the layer.
        if (this.currentLayer == layer)
          sendKeyRepeat(mapped);
      }
      return;
    }
  }

  /**
   * Key repeat: the first tick after a press sets the counter to -350; then each elapsed delta
   * adds up, and past 150 a repeat goes and the counter restarts at 0. With 50 ms ticks, the
   * first repeat comes ten ticks in.
   */
  public final void tick(int time, int delta)
  {
    int held = this.heldKey;
    int counter = this.repeatCounter;
    if (held != 0)
    {
      if (counter == Integer.MAX_VALUE)
      {
        counter = -350;
      }
      else
      {
        counter += delta;
        if (counter > 150)
        {
          // By then mapKey can return a different code if keyMap changed while the key was held.
          sendKeyRepeat(mapKey(held));
          counter = 0;
        }
      }
    }
    this.repeatCounter = counter;
    this.items.onValueChanged(time, delta);
    // Walking backwards means an element that drops itself during accumulate shifts only entries
    // already visited.
    for (int k = this.repeaters.size() - 1; k >= 0; k--)
      ((Element)this.repeaters.elementAt(k)).accumulate(time, delta);
    dispatchPending();
  }

  /**
   * Delivers the posted events in order; events posted meanwhile wait for the next tick.
   */
  public final void dispatchPending()
  {
    // The isEmpty check stops the loop if a handler cleared the queue partway through.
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

  public final void setTile(int key, int mapped)
  {
    // The held key is forgotten without a release being sent.
    clearHeldKey();
    this.keyMap[key] = (short)mapped;
  }

  public final void clearHeldKey()
  {
    this.heldKey = 0;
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
    Game game = instance();
    // finished makes this run once; later calls post nothing.
    if (!game.finished)
    {
      Element display = game.display;
      if (display != null)
        display.post(display, -108);
      game.finished = true;
    }
  }

  public final void releaseHeldKey()
  {
    // With no key held this does nothing, through case 0 in handleKey.
    handleKey(this.heldKey, true);
  }

  public static ShortString encodeText(ShortString paramShortString)
  {
    return TextFilterFactory.applyFilter(paramShortString, TextFilterFactory.createFilter());
  }
}
