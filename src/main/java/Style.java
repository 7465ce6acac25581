/**
 * The font that a screen gives all of its text windows.
 */
public class Style extends Font2
{
  public static Style create(Object object)
  {
    // A plain cast: a value of another class throws ClassCastException.
    return (Style)object;
  }
}
