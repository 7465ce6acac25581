public abstract class Widget {

    public abstract byte typeCode();
    public abstract void drawFrame(SpriteFrame frame, Graphics graphics, ShortString text,
        short x, short y, int offset, int limit);
    public abstract int measureGlyph(SpriteFrame frame, short glyph, boolean withWidth,
        boolean full, boolean offset);
    public abstract int measureText(SpriteFrame frame, ShortString text, int start,
        int maxVisible, boolean withMargin, boolean preferWider);
    public abstract byte kindCode();

    public static Widget cast(Object value) {
        return (Widget)value;
    }
}
