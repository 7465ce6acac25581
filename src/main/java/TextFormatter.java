public abstract class TextFormatter
{
  public ShortString buffer = new ShortString();

  public abstract String format(String paramString);

  /**
   * The same buffer is returned on each call, so a later call changes earlier results.
   */
  public final ShortString formatText(ShortString paramShortString)
  {
    String str = ShortStrings.toJavaString(paramShortString);
    this.buffer.setText(format(str));
    return this.buffer;
  }
}
