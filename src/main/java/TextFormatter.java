/**
 * Sends text through a subclass's format on Java strings. Each instance reuses one buffer, so each
 * result is overwritten by the next call on the same formatter.
 */
public abstract class TextFormatter
{
  /** While false, formatText hands the text back unchanged. */
  public static boolean enabled = true;

  public ShortString buffer = new ShortString();

  public static void setEnabled(boolean value)
  {
    enabled = value;
  }

  public abstract String format(String text);

  public final ShortString formatText(ShortString text)
  {
    if (!enabled)
      return text;
    this.buffer.setText(format(ShortStrings.toJavaString(text)));
    return this.buffer;
  }
}
