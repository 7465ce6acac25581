/**
 * A font with the frames its glyphs are cut from, as the text elements draw with it.
 */
public class Font2
{
  public Widget font;
  public SpriteFrame atlas;

  public static Font2 of(Object object)
  {
    return (Font2)object;
  }

  /** The font is a shared reference; the frames follow in place. */
  public void readFrom(DataReader reader)
  {
    // The stream holds the font's reference int first, then the frames in place.
    font = Widget.cast(reader.readRef((byte)8, true, false));
    atlas = new SpriteFrame().readFrom(reader);
  }

  public final int measure(ShortString text, int start, int count)
  {
    // Both style flags are off when measuring.
    return font.measureText(atlas, text, start, count, false, false);
  }

  public final void draw(Graphics graphics, ShortString text, short x, short y, int start, int count)
  {
    font.drawFrame(atlas, graphics, text, x, y, start, count);
  }
}
