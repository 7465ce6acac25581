/**
 * A text broken into lines that fit the width; lines break after a space where they can, else
 * in the middle of a word. Each line is lineHeight pixels high.
 */
public class WordWrapField extends Component
{
  public ShortString text = new ShortString();
  public Font2 font;
  public short lineHeight;
  public int lineCount;
  /** Start of each line in text; line i runs to lineStarts[i + 1]. */
  public int[] lineStarts = new int[1];

  public static WordWrapField load(Object object)
  {
    return (WordWrapField)object;
  }

  /**
   * After the component fields come the font, the line height and the text.
   */
  public void readFrom(DataReader reader)
  {
    super.readFrom(reader);
    font = Font2.of(reader.readRef((byte)78, true, true));
    lineHeight = reader.readShort();
    setText(reader.readString());
  }

  public final short getLineHeight()
  {
    return lineHeight;
  }

  public final void setText(ShortString value)
  {
    text.assign(value);
    wrap();
    refresh();
  }

  public final void setFont(Font2 value)
  {
    font = value;
    wrap();
    refresh();
  }

  public final void setStyle(Style value)
  {
    setFont(value);
  }

  private void wrap()
  {
    int length = text.length();
    // Room for one line per char plus the closing entry at length.
    int[] starts = new int[length + 2];
    int lines = 0;
    int start = 0;
    // Empty text gives no lines, and paint draws nothing.
    while (start < length)
    {
      starts[lines++] = start;
      // A line break right at the start is an empty line.
      int end = text.charAt(start) == 10 ? start : start + 1;
      int lastSpace = -1;
      // The line grows while the next char still fits the width; with no font it runs to a line
      // break or the end.
      while (end < length && text.charAt(end) != 10 && (font == null || font.measure(text, start, end + 1 - start) <= width))
      {
        if (text.charAt(end) == 32)
          lastSpace = end;
        end++;
      }
      // Break at the last space only when width cut the line and a space lies past its first char;
      // otherwise the word is split.
      if (end < length && text.charAt(end) != 10 && lastSpace > start)
        end = lastSpace;
      // A space or line break at the break point is skipped, so the next line starts after it.
      start = end < length && (text.charAt(end) == 32 || text.charAt(end) == 10) ? end + 1 : end;
    }
    // Closing entry, so the last line ends at the end of the text.
    starts[lines] = length;
    lineStarts = starts;
    lineCount = lines;
  }

  public void paint(Graphics graphics)
  {
    if (font != null)
    {
      for (int i = 0; i < lineCount; i++)
      {
        int start = lineStarts[i];
        int end = lineStarts[i + 1];
        // The next line starts past the space or line break that ended this one, so that char lies
        // in this range and is not drawn.
        if (end > start && (text.charAt(end - 1) == 32 || text.charAt(end - 1) == 10))
          end--;
        // Line i is drawn i * lineHeight below top.
        font.draw(graphics, text, left, (short)(top + i * lineHeight), start, end - start);
      }
    }
    super.paint(graphics);
  }
}
