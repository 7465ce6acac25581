/**
 * An abstract text-drawing contract: type and kind codes, drawing a run of a ShortString from a
 * sprite frame at a point, and measuring single glyphs or text runs. cast throws
 * ClassCastException for non-Widgets.
 */
public abstract class Widget {

    public abstract byte typeCode();
    public abstract void drawFrame(SpriteFrame frame, Graphics graphics, ShortString text,
        short x, short y, int offset, int count);
    public abstract int measureGlyph(SpriteFrame frame, short glyph, boolean first,
        boolean isEnd, boolean endWidth);
    public abstract int measureText(SpriteFrame frame, ShortString text, int start,
        int count, boolean endWidth, boolean first);
    public abstract byte kindCode();

    public static Widget cast(Object value) {
        return (Widget)value;
    }
}
