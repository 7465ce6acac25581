/**
 * Frames cut from one image. frameData is a ShortGrid with a row per frame: column 0 and 1 are
 * the frame's left and top in the image, 2 its width at the end of a line, 4 its left bearing,
 * 6 its width and 7 its height (columns 2, 4 and 6 are read by KernedFont).
 */
public class SpriteFrame {
    public ImageData image;
    public short[] frameData;

    public static SpriteFrame cast(Object value) {
        return (SpriteFrame) value;
    }

    public final SpriteFrame readFrom(DataReader reader) {
        // Type 21 is the image holder class in Resources.
        image = ImageData.fromObject(reader.readRef((byte) 21, false, false));
        frameData = ShortGrid.fromData(reader.readArray(DataReader.SHORTS, false, false));
        return this;
    }

    /** Draws width by height pixels of frame index at x, y, mirrored as asked. */
    public final void drawFrame(int index, Graphics graphics, short x, short y, short width, short height,
            boolean mirrorX, boolean mirrorY) {
        // Columns 0 and 1 give the source left and top; width and height come from the caller, not
        // from the frame row.
        graphics.drawImage(image, x, y, ShortGrid.getCell(index, 0, frameData),
                ShortGrid.getCell(index, 1, frameData), width, height,
                BitFlags.buildFlags(255, mirrorX, mirrorY));
    }
}
