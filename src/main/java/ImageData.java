import javax.microedition.lcdui.Image;

/**
 * An image as the game keeps it: its size, and the encoded bytes when they are kept for a later
 * rebuild (see ImageHolder).
 */
public abstract class ImageData {
    public short width;
    public short height;
    public byte[] rawData;

    public static ImageData fromObject(Object value) {
        // Only casts; a value of another type throws ClassCastException.
        return (ImageData) value;
    }

    public abstract Image getImage();
}
