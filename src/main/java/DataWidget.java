/**
 * A text window that a screen fills from its data.
 */
public class DataWidget extends WordWrapField
{
  public static DataWidget load(Object object)
  {
    // Any other type throws ClassCastException; null passes through.
    return (DataWidget)object;
  }
}
