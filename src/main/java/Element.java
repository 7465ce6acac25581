/**
 * A node of the element tree: bounds are left/top/width/height relative to the parent, and
 * events climb from the element through its parents until one handles them.
 */
public class Element
{
  /** Set when the whole screen must be drawn again; cleared by the painter. */
  public static boolean fullRedraw;

  public Component parent;
  public short left;
  public short top;
  public short width;
  public short height;
  public int id;
  public boolean focusable = true;
  public boolean visible = true;
  /** True while the element is on the path from the root to the focused layer. */
  public boolean focused;
  /**
   * Starts dirty, so a new element is drawn on the first paint.
   */
  public boolean dirty = true;
  public static Element cast(Object object)
  {
    return (Element)object;
  }

  /** A plain element draws nothing. */
  public void paint(Graphics graphics)
  {
    dirty = false;
  }

  /**
   * Hangs the element into the given sprite layer (its parent) above the layer's other elements,
   * so the last one set is drawn on top; null takes it out.
   */
  public final void setSprite(Component value)
  {
    // Detaching first matters: setParent ignores the same parent, and re-adding puts the element
    // last among the layer's children.
    setParent(null);
    setParent(value);
  }

  /** True when this element and all its parents are visible, up to the game's root. */
  public final boolean isShown()
  {
    Element e = this;
    // The loop stops at the topmost element, whose own visibility is not checked. Only a tree
    // rooted at Game.instance() counts as shown.
    while (e.parent != null)
    {
      if (!e.visible)
        return false;
      e = e.parent;
    }
    return e == Game.instance();
  }

  /**
   * The reading order must match the saved data: id, left, top, width, height, focusable,
   * visible.
   */
  public void readFrom(DataReader reader)
  {
    id = reader.readInt();
    left = reader.readShort();
    top = reader.readShort();
    width = reader.readShort();
    height = reader.readShort();
    focusable = reader.readBoolean();
    visible = reader.readBoolean();
  }

  /**
   * Any command but those a subclass takes moves the element: with flag set the bounds follow
   * the actor.
   */
  public void handleCommand(int cmd, boolean flag, Actor actor)
  {
    if (flag)
    {
      short[] bounds = actor.getBounds();
      setBounds(Rect.getLeft(bounds), Rect.getTop(bounds), Rect.getWidth(bounds), Rect.getHeight(bounds));
    }
  }

  /** Called on each tick while the element is among the game's repeaters; delta is the time passed. */
  public void accumulate(int time, int delta)
  {
    refresh();
  }

  public static void redrawAll()
  {
    fullRedraw = true;
  }

  /** Marks the element to be drawn again. */
  public void refresh()
  {
    dirty = true;
    // The global flag makes the canvas paint again even when only this element changed.
    GameCanvas.needsRepaint = true;
  }

  /** Number of ancestors: the root has depth 0. */
  public final int depth()
  {
    int depth = 0;
    for (Component p = parent; p != null; p = p.parent)
      depth++;
    return depth;
  }

  /** The element that really takes the focus when this one is chosen. */
  public Element resolve()
  {
    return this;
  }

  public void setActive(boolean active)
  {
    if (focused != active)
    {
      focused = active;
      refresh();
    }
  }

  public final boolean contains(Element element)
  {
    // An element contains itself, as the walk starts at the element given.
    for (Element e = element; e != null; e = e.parent)
    {
      if (e == this)
        return true;
    }
    return false;
  }

  /** Handles an event; false lets it climb on to the parent. */
  public boolean handleEvent(Element sender, int code, int param)
  {
    return false;
  }

  /** Delivers the event at once to this element and then its parents until one handles it. */
  public final boolean send(Element sender, int code, int param)
  {
    // Runs on the caller's thread and stops at the first handler, so ancestors above it never see
    // the event.
    for (Element e = this; e != null; e = e.parent)
    {
      if (e.handleEvent(sender, code, param))
        return true;
    }
    return false;
  }

  /** Queues the event for this element; the game delivers it on its next tick. */
  public final void post(Element sender, int code)
  {
    // A queued event always carries param 0.
    Game.instance().pending.addElement(new Object[] { this, sender, new int[] { code, 0 } });
  }

  /** Queues the event for this element's parents, as sent by this element. */
  public final void postEvent(Element sender, int code, int param)
  {
    // An element with no parent drops the event.
    if (parent != null)
      Game.instance().pending.addElement(new Object[] { parent, sender, new int[] { code, param } });
  }

  /** Detaches the element and drops the events still queued for it. */
  public void close()
  {
    clearPending();
    setParent(null);
  }

  public void clearPending()
  {
    java.util.Vector pending = Game.instance().pending;
    // Walking backwards keeps the indexes of entries not yet checked valid after a removal.
    for (int i = pending.size() - 1; i >= 0; i--)
    {
      if (((Object[])pending.elementAt(i))[0] == this)
        pending.removeElementAt(i);
    }
  }

  public void setParent(Component component)
  {
    // Setting the same parent again does nothing, not even a refresh.
    if (parent == component)
      return;
    if (parent != null)
    {
      parent.children.removeElement(this);
      // The old parent is refreshed so the area the element leaves gets drawn again.
      parent.refresh();
    }
    parent = component;
    if (component != null)
    {
      component.children.addElement(this);
      component.refresh();
    }
  }

  public final void setPosition(short x, short y)
  {
    left = x;
    top = y;
    refresh();
  }

  public final void setSize(short w, short h)
  {
    width = w;
    height = h;
    refresh();
  }

  public final void setBounds(short x, short y, short w, short h)
  {
    setPosition(x, y);
    setSize(w, h);
  }

  public void setVisible(boolean value)
  {
    if (visible != value)
    {
      visible = value;
      refresh();
    }
  }

  /** Left edge in screen coordinates. */
  public final short getLeftOffset()
  {
    int x = left;
    // Each parent's scroll offset is subtracted. For example, left 10 under a root parent with
    // left 5 and offsetX 3 gives 12.
    for (Component p = parent; p != null; p = p.parent)
      x += p.left - p.offsetX;
    // The sum is cut to short, so positions beyond the short range wrap.
    return (short)x;
  }

  /** Top edge in screen coordinates. */
  public final short getTopOffset()
  {
    int y = top;
    for (Component p = parent; p != null; p = p.parent)
      y += p.top - p.offsetY;
    return (short)y;
  }

  public final short getWidth()
  {
    return width;
  }

  public final short getHeight()
  {
    return height;
  }

  /** The deepest visible element under the point, in the parent's coordinates; null if none. */
  public Element findAt(short x, short y)
  {
    // A plain element has no children, so the deepest match can only be itself.
    if (visible && Rect.containsPoint(left, top, width, height, x, y))
      return this;
    return null;
  }
}
