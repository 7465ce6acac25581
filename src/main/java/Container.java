/**
 * A list of options shown in a scrolled content component, with a previous and a next option
 * that move the selection. The layout helpers place the items and set the navigation fields.
 */
public class Container extends Component
{
  /**
   * Holds count references after readFrom; the layout helpers may replace entries through
   * setChildAt.
   */
  public OptionItem[] items;
  public int count;
  public int selectedIndex;
  public Component contentRoot;
  public OptionItem prevFocus;
  public OptionItem nextFocus;
  /** Set for a strip laid out side by side (LayoutHelper): it moves with left and right only. */
  public boolean horizontal;

  public static Container cast(Object object)
  {
    return (Container)object;
  }

  /**
   * After the component fields come the number of items and a reference to each.
   */
  public void readFrom(DataReader reader)
  {
    super.readFrom(reader);
    count = reader.readInt();
    // The array is sized by the count read just before, so the stream must give the count ahead of
    // the references.
    items = new OptionItem[count];
    for (int i = 0; i < count; i++)
      items[i] = OptionItem.cast(reader.readRef((byte)97, true, false));
  }

  public final int size()
  {
    return count;
  }

  public final OptionItem get(int index)
  {
    return items[index];
  }

  /** In a container the children that count are the items. */
  public final OptionItem getChild(int index)
  {
    return items[index];
  }

  public final void setChildAt(int index, OptionItem item)
  {
    items[index] = item;
  }

  public final void setEnabledAt(int index, boolean value)
  {
    items[index].setEnabled(value);
  }

  /** The previous option shows while an item comes before the selection, the next one likewise. */
  public final void relayout()
  {
    if (prevFocus != null)
      prevFocus.setVisible(selectedIndex > 0);
    if (nextFocus != null)
      nextFocus.setVisible(selectedIndex < count - 1);
    refresh();
  }

  /**
   * Selects the item, scrolls it into view and focuses it; with notify set, listeners get event
   * -104 with value 0.
   */
  public final void select(int index, boolean notify)
  {
    if (index < 0 || index >= count)
      return;
    // Taken before selectedIndex is overwritten; it tells focusItem whether the scroll goes
    // towards the end.
    boolean toEnd = index > selectedIndex;
    selectedIndex = index;
    OptionItem item = items[index];
    // Only an item hung directly under contentRoot is scrolled to; an item elsewhere is just
    // selected.
    if (contentRoot != null && item.parent == contentRoot)
      contentRoot.focusItem(item, toEnd);
    relayout();
    if (notify)
      send(this, -104, 0);
  }

  /** Moves the selection by step over disabled items; false when no enabled item lies that way. */
  public final boolean move(int step)
  {
    // Starts one step from the selection and stops at either end. For example, with selection 2
    // and step -1 it checks item 1, then item 0.
    for (int i = selectedIndex + step; i >= 0 && i < count; i += step)
    {
      if (items[i].enabled)
      {
        select(i, true);
        return true;
      }
    }
    return false;
  }

  /**
   * Up (key type 1; left, 3, in a horizontal strip) or the previous option move back, down (2;
   * right, 4, in a strip) or the next option move on, and the other arrows go on to the parents;
   * a press of fire (type 5) sends event -104 with value 1 (a list with no items leaves all keys
   * to the screen).
   */
  public boolean handleEvent(Element sender, int code, int param)
  {
    // A press on the previous or next option, or on anything inside them, moves the selection.
    if (code == -125 && param == 1)
    {
      if (prevFocus != null && prevFocus.contains(sender))
        return move(-1);
      if (nextFocus != null && nextFocus.contains(sender))
        return move(1);
    }
    // With no items the arrows are not taken here and go on to the parents.
    if ((code == -120 || code == -119) && count > 0)
    {
      if (param == (horizontal ? 3 : 1))
        return move(-1);
      if (param == (horizontal ? 4 : 2))
        return move(1);
      // Only code -120 fires; code -119 with the same key falls through to the parents.
      if (param == 5 && code == -120)
      {
        send(this, -104, 1);
        return true;
      }
    }
    return super.handleEvent(sender, code, param);
  }

  public final Element resolve()
  {
    // The container keeps the focus itself when the list is empty or the selected item is disabled
    // or detached.
    if (count > 0 && items[selectedIndex].enabled && items[selectedIndex].parent != null)
      return items[selectedIndex].resolve();
    return this;
  }
}
