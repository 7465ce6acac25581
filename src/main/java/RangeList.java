import java.util.Vector;

/**
 * A message box that shows during time ranges: length counts the milliseconds since start, and
 * the box is visible while length lies in one of its ranges.
 */
public class RangeList extends Component
{
  public int length;
  /** Each range is { from, to } in milliseconds. */
  public Vector ranges = new Vector();

  public static RangeList readFrom(Object object)
  {
    return (RangeList)object;
  }

  /**
   * After the component fields come the number of ranges and each range's from and to.
   */
  public void readFrom(DataReader reader)
  {
    super.readFrom(reader);
    int count = reader.readInt();
    for (int i = 0; i < count; i++)
      ranges.addElement(new int[] { reader.readInt(), reader.readInt() });
  }

  public final void clearItems()
  {
    reset();
    ranges.removeAllElements();
  }

  /** True while no range holds the current time. */
  public final boolean hasNoRanges()
  {
    for (int i = 0; i < ranges.size(); i++)
    {
      int[] range = (int[])ranges.elementAt(i);
      // from is inclusive and to is exclusive: {0, 500} shows the box from 0 to 499 ms.
      if (range[0] <= length && length < range[1])
        return false;
    }
    return true;
  }

  /** Stops the clock and scrolls back to the start. */
  public final void reset()
  {
    // Leaving repeaters stops accumulate from being called.
    Game.instance().repeaters.removeElement(this);
    super.reset();
  }

  public final void start()
  {
    Game.instance().repeaters.addElement(this);
    // Sets visibility at once for the current length, without waiting for the first frame.
    accumulate(0, 0);
  }

  public final void accumulate(int time, int delta)
  {
    length += delta;
    setVisible(!hasNoRanges());
  }
}
