/**
 * A text window whose line count the screen reads to size the frame around it.
 */
public class TextFormatterLabel extends WordWrapField
{
  public static TextFormatterLabel create(Object object)
  {
    // A plain cast, no copy: the loaded object itself is returned.
    return (TextFormatterLabel)object;
  }
}
