public final class LayoutHelper2
{
  /**
   * Puts the source text into the list's first item, a text window, and scrolls the list back to
   * its start.
   */
  public static void initDecodeState(Scroller list, ShortString source)
  {
    WordWrapField field = (WordWrapField)list.getItem(0);
    field.setText(source);
    list.resetState();
  }
}
