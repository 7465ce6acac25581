import java.util.Vector;

/**
 * An element with children. offsetX and offsetY scroll the children: they are the child
 * coordinates shown at the component's top left corner.
 */
public class Component extends Element
{
  public Vector children = new Vector();
  public short offsetX;
  public short offsetY;
  public boolean enabled = true;
  /** Gets the events that no element of the tree handled; set by the screen that shows the tree. */
  public InputHandler listener;
  /** The first child: the frame that a panel is drawn in. */
  public Component frame;

  public static Component cast(Object object)
  {
    return (Component)object;
  }

  public static Component create(Object object)
  {
    return (Component)object;
  }

  public static Component fromReader(Object object)
  {
    return (Component)object;
  }

  /**
   * After the element fields come the number of children and a reference to each.
   */
  public void readFrom(DataReader reader)
  {
    super.readFrom(reader);
    int count = reader.readInt();
    for (int i = 0; i < count; i++)
      Element.cast(reader.readRef((byte)67, true, false)).setParent(this);
    // The first child is the frame when it is a component (BattleState enables its side panel's).
    if (count > 0 && children.elementAt(0) instanceof Component)
      frame = (Component)children.elementAt(0);
  }

  /**
   * Children are drawn in order, so later ones cover earlier ones, in this component's coordinates
   * (moved by the offsets) and clipped to its bounds.
   */
  public void paint(Graphics graphics)
  {
    javax.microedition.lcdui.Graphics g = graphics.target;
    // The caller's clip is saved so that siblings drawn after this component are not clipped to
    // it.
    int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    g.clipRect(left, top, width, height);
    // Left 10 and offsetX 4 draw a child at x 0 at screen x 6.
    g.translate(left - offsetX, top - offsetY);
    for (int i = 0; i < children.size(); i++)
    {
      Element child = (Element)children.elementAt(i);
      if (child.visible)
        child.paint(graphics);
    }
    // Exactly undoes the translate above.
    g.translate(offsetX - left, offsetY - top);
    g.setClip(clipX, clipY, clipW, clipH);
    dirty = false;
  }

  public Element getChild(int index)
  {
    return (Element)children.elementAt(index);
  }

  public final Element getComponent(int index)
  {
    return (Element)children.elementAt(index);
  }

  /** Makes child the only child of this component; null leaves it empty. */
  public final void addChild(Component child)
  {
    // Children are dropped from the last one back.
    while (!children.isEmpty())
      ((Element)children.lastElement()).setParent(null);
    if (child != null)
      child.setParent(this);
    // frame follows child, null included.
    frame = child;
  }

  public final void setChild(Component child)
  {
    addChild(child);
  }

  public void setEnabled(boolean value)
  {
    // refresh runs only on a change.
    if (enabled != value)
    {
      enabled = value;
      refresh();
    }
  }

  /** Deselects every option below this component. */
  public void clearSelected()
  {
    for (int i = 0; i < children.size(); i++)
    {
      Object child = children.elementAt(i);
      if (child instanceof Component)
        ((Component)child).clearSelected();
    }
  }

  public boolean handleEvent(Element sender, int code, int param)
  {
    // Events no element handled go to the listener; with none they are unhandled.
    if (listener != null)
      return listener.onKey(sender, code, param);
    return false;
  }

  /** True when a visible child has the given id. */
  public final boolean accepts(int id)
  {
    for (int i = 0; i < children.size(); i++)
    {
      Element child = (Element)children.elementAt(i);
      // A hidden child with the id does not count.
      if (child.id == id && child.visible)
        return true;
    }
    return false;
  }

  public final void setOffset(short x, short y)
  {
    // refresh runs only on a change.
    if (offsetX != x || offsetY != y)
    {
      offsetX = x;
      offsetY = y;
      refresh();
    }
  }

  public final void scrollBy(short dx, short dy)
  {
    // Short arithmetic, so the sum wraps.
    setOffset((short)(offsetX + dx), (short)(offsetY + dy));
  }

  /** Scrolls back to the start, here and in every child component. */
  public void reset()
  {
    setOffset((short)0, (short)0);
    for (int i = 0; i < children.size(); i++)
    {
      Object child = children.elementAt(i);
      if (child instanceof Component)
        ((Component)child).reset();
    }
  }

  public final void resetLayout()
  {
    reset();
  }

  /**
   * Gives in res how far the element lies outside the view on each axis: negative before the
   * start, positive past the end, 0 inside. Where it sticks out on both sides, toEnd chooses the
   * end.
   */
  public final void measure(short[] res, Element element, boolean toEnd)
  {
    // View width 100, offsetX 0, element at 90 width 20: 10 past the end.
    ShortPair.setFirst(overhang(element.left - offsetX, element.width, width, toEnd), res);
    ShortPair.setSecond(overhang(element.top - offsetY, element.height, height, toEnd), res);
  }

  private static short overhang(int start, int size, int view, boolean toEnd)
  {
    int before = start < 0 ? start : 0;
    int after = start + size > view ? start + size - view : 0;
    // Start -5, size 120, view 100: 15 with toEnd, -5 without.
    if (after != 0 && (toEnd || before == 0))
      return (short)after;
    return (short)before;
  }

  /**
   * Scrolls the element into view, at the end edge when toEnd is set, and gives it the focus if it
   * is on screen.
   */
  public final void focusItem(Element element, boolean toEnd)
  {
    short[] res = ShortPair.newPair();
    measure(res, element, toEnd);
    // Scrolls just far enough to bring the element to the nearest edge.
    scrollBy(ShortPair.getFirst(res), ShortPair.getSecond(res));
    // The focus moves only when the element is shown after scrolling.
    if (element.isShown())
      Game.instance().setLayer(element);
  }

  /**
   * Where none of its children is under the pointer, only an option answers it (the whole of an
   * option answers a tap); any other component, such as an empty layer on top, lets it through.
   */
  public Element findAt(short x, short y)
  {
    if (super.findAt(x, y) == null)
      return null;
    // Into child coordinates, the inverse of the paint translate.
    short cx = (short)(x - left + offsetX);
    short cy = (short)(y - top + offsetY);
    // From the last child back, so the child drawn on top is found first.
    for (int i = children.size() - 1; i >= 0; i--)
    {
      Element found = ((Element)children.elementAt(i)).findAt(cx, cy);
      if (found != null)
        return found;
    }
    return this instanceof OptionItem ? this : null;
  }
}
