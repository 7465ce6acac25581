public abstract class TextFormatter
{
  /** While false, formatText hands the text back unchanged. */
  public static boolean enabled = true;

  public ShortString buffer = new ShortString();

  public static void setEnabled(boolean value)
  {
    enabled = value;
  }

  public abstract String format(String paramString);

  /**
   * The same buffer is returned on each call, so a later call changes earlier results.
   */
  public final ShortString formatText(ShortString paramShortString)
  {
    if (!enabled)
      return paramShortString;
    String str = ShortStrings.toJavaString(paramShortString);
    this.buffer.setText(format(str));
    return this.buffer;
  }
}
