/**
 * An element that a slot holder hands out.
 */
public class Item extends Element
{
  public static Item of(Object object)
  {
    // Only casts; another type throws ClassCastException.
    return (Item)object;
  }
}
