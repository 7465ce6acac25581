/*
 * Assembles an encoded image byte buffer from a data stream, turns it into a platform Image and
 * records its width and height. readImage fills the buffer and hands it to buildImage, and
 * loadFrom rebuilds the image from another holder's kept buffer.
 */
import javax.microedition.lcdui.Image;

public class ImageHolder extends ImageData {
    public Image image;

    /**
     * When extra data is given, its length minus 4 goes into a four-byte big-endian field at index
     * 33, then the output of writeChars at 37 and the data itself at 41, so target must have room
     * for them. With 10 bytes of data the field reads 0, 0, 0, 6.
     */
    public final void buildImage(byte[] target, byte[] aImageData) {
        if (aImageData != null) {
            int len = aImageData.length - 4;
            target[33] = 0;
            target[34] = 0;
            target[35] = (byte) (len >>> 8);
            target[36] = (byte) (len & 255);
            ShortStrings.writeChars("", target, 37);
            System.arraycopy(aImageData, 0, target, 41, aImageData.length);
        }
        // Width and height come from the decoded image, so they are known only once this call
        // succeeds.
        Image image = Image.createImage(target, 0, target.length);
        this.width = (short) image.getWidth();
        this.height = (short) image.getHeight();
        this.image = image;
    }

    // Reassembles the encoded image from the stored parts, writing chunk headers between them.
    public void readImage(DataReader ds) {
        int size = ds.readInt();
        short palSize = ds.readShort();
        short alphaSize = ds.readShort();
        boolean keepRaw = ds.readBoolean();
        int headerSize = 33;
        int palChunkSize = palSize * 3;
        if (palSize > 0) {
            palChunkSize += 12;
            headerSize = 33 + palChunkSize;
        }
        if (alphaSize > 0) {
            headerSize += alphaSize + 12;
            size -= alphaSize + 4;
        }
        // The sum reduces to headerSize + size - 3 bytes.
        byte[] temp = new byte[headerSize + (4 + size - 21 + 10 + 4)];
        // This method skips over the palette area without filling it.
        int offset = ImageHolder.readBytes(ds, 17, temp, ShortStrings.writeChars("", temp, 0)) + palChunkSize;
        if (alphaSize > 0) {
            temp[offset++] = 0;
            temp[offset++] = 0;
            temp[offset++] = (byte) (alphaSize >>> 8);
            temp[offset++] = (byte) (alphaSize & 255);
            offset = ImageHolder.readBytes(ds, alphaSize + 4, temp, ShortStrings.writeChars("", temp, offset));
        }
        // readBytes returns the next free position, so each call chains the write offset.
        offset = ImageHolder.readBytes(ds, 4, temp, offset);
        offset = ImageHolder.readBytes(ds, size - 21, temp, ShortStrings.writeChars("", temp, offset));
        ShortStrings.writeChars("", temp, offset);
        ByteBlock imageData = ByteBlock.cast(ds.readRef((byte) 33, false, false));
        if (imageData != null) {
            buildImage(temp, imageData.data);
        } else {
            buildImage(temp, null);
        }
        // The buffer is kept in rawData only when the stream asks for it, so a later loadFrom can
        // reuse it.
        if (!keepRaw) {
            temp = null;
        }
        rawData = temp;
    }

    /**
     * Rebuilds from the source's rawData and drops this holder's own copy.
     */
    public final void loadFrom(ImageData image, ByteBlock imgData) {
        buildImage(image.rawData, imgData.data);
        rawData = null;
    }

    public final void copyFrom(ImageData source) {
        width = source.width;
        height = source.height;
    }

    public final Image getImage() {
        return image;
    }

    public static int readBytes(DataReader ds, int readSize, byte[] dest, int destPos) {
        ds.readFully(dest, destPos, readSize);
        return destPos + readSize;
    }

}
