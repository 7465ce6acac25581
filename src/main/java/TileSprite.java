/**
 * One cell of a piece on the board: draws the tile image of its tile type centred on its
 * position, under the element's sprite.
 */
public class TileSprite extends Element {
    /** Tile type of the image, -1 for none. */
    public byte tileType = -1;
    public SpriteFrame image;
    /** Resource 14, the tile images (13 is the menu music bank); loaded on first use and kept for the run. */
    public static StreamSlot tiles;

    /**
     * The tile image of a tile type (0 to 6 the pieces, 7 the ghost): item tileType of resource
     * 14; null for type -1.
     */
    public static SpriteFrame loadImage(byte tileType) {
        // Every negative type, not only -1, gives no image and loads nothing.
        if (tileType < 0) {
            return null;
        }
        if (tiles == null) {
            // Kept in a static, so the resource is loaded once for the run.
            tiles = CacheManager.load(458766);
        }
        // tileType is used directly as the item index.
        return SpriteFrame.cast(tiles.input.readItem(tileType));
    }

    public final void setImage(byte tileType, SpriteFrame image) {
        this.tileType = tileType;
        this.image = image;
        refresh();
    }

    /** Drops the image and takes the tile out of its sprite layer. */
    public final void clearImage() {
        setImage((byte) -1, null);
        setParent(null);
    }

    /** Moves the tile's centre to the pixel position x, y. */
    public final void setPixelPosition(short x, short y) {
        setPosition(x, y);
    }

    /** Draws frame 0 of the image, its width and height from columns 6 and 7 of the frame data. */
    public void paint(Graphics graphics) {
        if (image != null) {
            short w = ShortGrid.getCell(0, 6, image.frameData);
            short h = ShortGrid.getCell(0, 7, image.frameData);
            // Halving width and height centres the frame on left, top. Example: a 16 by 16 tile at
            // 100, 50 is drawn from 92, 42.
            image.drawFrame(0, graphics, (short) (left - w / 2), (short) (top - h / 2), w, h,
                    false, false);
        }
        // Drawn after the tile, so the element's sprite lies on top.
        super.paint(graphics);
    }
}
