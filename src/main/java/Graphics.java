/**
 * The screen configuration that GameState keeps, and the drawing context of a frame: while the
 * canvas paints, target is its lcdui Graphics and the game's elements draw through this object.
 */
public class Graphics {
    /** The game area on the canvas: left, top, width, height (read with Rect). */
    public short[] area;
    /** Colour the canvas is cleared to before a frame. */
    public int background;
    /** The lcdui Graphics of the frame being painted, null between frames. */
    public javax.microedition.lcdui.Graphics target;

    /**
     * Reads the three parts packed by TripleArray.makeTriple: screen width and height, left and
     * top of the game area, background colour. Returns null when the array does not hold exactly
     * those three parts.
     */
    public static Graphics fromInts(int[] ints) {
        // The expected layout is {2, width, height, 2, left, top, 1, colour}: each part's count
        // comes before its values.
        if (ints.length != 8 || ints[0] != 2 || ints[3] != 2 || ints[6] != 1) {
            return null;
        }
        Graphics config = new Graphics();
        // The area takes left and top from the second part and width and height from the first.
        config.area = Rect.makeRect((short) ints[4], (short) ints[5], (short) ints[1], (short) ints[2]);
        config.background = ints[7];
        return config;
    }

    /** Starts a frame on the canvas graphics g, cleared to the background colour. */
    public final void start(javax.microedition.lcdui.Graphics g, int width, int height) {
        target = g;
        g.setColor(background);
        g.fillRect(0, 0, width, height);
    }

    /** Ends the frame: the canvas graphics is not valid after paint returns. */
    public final void stop() {
        target = null;
    }

    /**
     * Draws count characters of text from offset (a negative count draws to the end) with the
     * font's lcdui Font and colour, top-left at x, y.
     */
    public final void drawText(StyledFont font, ShortString text, short x, int y, int offset, int count) {
        if (count < 0) {
            // With text length 10 and offset 4, a negative count draws 6 characters.
            count = text.length() - offset;
        }
        target.setFont(font.font);
        // The three bytes after the paddings are the text colour.
        target.setColor(Vec3.getX(font.metrics), Vec3.getY(font.metrics), Vec3.getZ(font.metrics));
        target.drawString(ShortStrings.toJavaStringRange(text, offset, count), x, y,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /** A box in the colour r, g, b: filled, or only its outline. */
    public final void fillRect(short x, short y, short width, short height, boolean filled, int r, int g, int b) {
        target.setColor(r, g, b);
        if (filled) {
            target.fillRect(x, y, width, height);
        } else {
            // lcdui drawRect covers width + 1 by height + 1 pixels, so one is taken off to make
            // the outline match the filled box.
            target.drawRect(x, y, width - 1, height - 1);
        }
    }

    /**
     * Draws the width by height region at srcX, srcY of the image with its top-left at x, y;
     * flags from BitFlags.buildFlags: bit 19 mirrors left to right, bit 20 top to bottom.
     */
    public final void drawImage(ImageData image, short x, short y, short srcX, short srcY, short width,
            short height, int flags) {
        target.drawRegion(image.getImage(), srcX, srcY, width, height, transform(flags), x, y,
                javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /**
     * Scales the srcWidth by srcHeight region at srcX, srcY of an imageWidth by imageHeight image
     * into the box x, y, width, height, moved by offsetX, offsetY; flags as in the other drawImage.
     */
    public final void drawImage(ImageData image, short imageWidth, short imageHeight, short srcX, short srcY,
            short offsetX, short offsetY, short srcWidth, short srcHeight, short x, short y, short width,
            short height, int flags) {
        // The whole image is read into memory on every call, not only the source region.
        int[] source = new int[imageWidth * imageHeight];
        image.getImage().getRGB(source, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        boolean mirrorX = (flags & (1 << 19)) != 0;
        boolean mirrorY = (flags & (1 << 20)) != 0;
        int[] scaled = new int[width * height];
        for (int row = 0; row < height; row++) {
            // Nearest-pixel scaling. With srcHeight 8 and height 16, rows 0 and 1 both read source
            // row 0.
            int sy = row * srcHeight / height;
            if (mirrorY) {
                // The mirror stays inside the source region, not the whole image.
                sy = srcHeight - 1 - sy;
            }
            for (int col = 0; col < width; col++) {
                int sx = col * srcWidth / width;
                if (mirrorX) {
                    sx = srcWidth - 1 - sx;
                }
                scaled[row * width + col] = source[(srcY + sy) * imageWidth + srcX + sx];
            }
        }
        // Alpha is processed, so transparent source pixels stay transparent.
        target.drawRGB(scaled, 0, width, x + offsetX, y + offsetY, width, height, true);
    }

    // Sprite transforms: 2 mirrors left to right, 1 top to bottom, 3 (a half turn) both.
    private static int transform(int flags) {
        int transform = 0;
        if ((flags & (1 << 19)) != 0) {
            transform = 2;
        }
        if ((flags & (1 << 20)) != 0) {
            // XOR makes both flags together give 3, the half turn that mirrors both ways.
            transform ^= 1;
        }
        return transform;
    }
}
