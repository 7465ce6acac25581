/**
 * A single block on a GameMap grid. It holds a column and row, a sprite kept in step with them at
 * 13 pixels per cell, and a base offset rotated in quarter turns by the rotation walker's step.
 * canMove tests a one-cell move against the board's edges and occupied cells before translate
 * applies it.
 */
public final class Piece {

    public int row;
    public PathWalker rotation;
    public GameMap board;
    public int baseX;
    public int baseY;
    public int column;
    public byte shape;
    public TileSprite sprite;
    public Piece nextPiece;
    public Piece prevPiece;

    public Piece() {
    }

    /**
     * A move is blocked when a horizontal move lands exactly on minX or maxX, when a vertical move
     * lands exactly on the bottom row (maxY, or 19 when deltaY is -1), or when the target cell is
     * occupied and lies above row 40. For example, at column 5 with minX 4, canMove(-1, 0) gives
     * newX 4 and returns false.
     */
    public final boolean canMove(int deltaX, int deltaY) {
        int bottom = board.maxY();
        int newX = column + deltaX;
        int newY = row + deltaY;
        if (deltaY == -1) {
            bottom = 19;
        }
        boolean clearH = newX != board.minX() && newX != board.maxX();
        boolean clearV = newY != bottom;
        boolean blocked = (deltaX != 0 && !clearH)
            || (deltaY != 0 && !clearV)
            || (newY < 40 && board.isOccupied(newX, newY));
        return !blocked;
    }

    public final void translate(int deltaX, int deltaY) {
        column += deltaX;
        row += deltaY;
        updateSprite();
    }

    public final void refresh() {
        if (sprite != null) {
            sprite.clearImage();
        }
    }

    /**
     * getX and getY rotate the base offset: step 0 gives (baseY, baseX), step 1 gives (-baseX,
     * baseY), step 2 gives (-baseY, -baseX) and step 3 gives (baseX, -baseY). Any other step gives
     * 0. For example, baseX 1 and baseY 2 at step 1 give (-1, 2).
     */
    public final int getX() {
        switch (rotation.step) {
        case 0:
            return baseY;
        case 1:
            return -baseX;
        case 2:
            return -baseY;
        case 3:
            return baseX;
        default:
            return 0;
        }
    }

    public final int getY() {
        switch (rotation.step) {
        case 0:
            return baseX;
        case 1:
            return baseY;
        case 2:
            return -baseX;
        case 3:
            return -baseY;
        default:
            return 0;
        }
    }

    public Piece(GameMap board, PathWalker path) {
        rotation = path;
        this.board = board;
        shape = -1;
        sprite = new TileSprite();
    }

    /**
     * Shape 8 is stored but loads no frame, so the sprite keeps its previous image.
     */
    public final void setShape(byte type) {
        shape = type;
        if (type != 8) {
            byte normalized = normalizeShape(type);
            setFrame(normalized, TileSprite.loadImage(normalized));
        }
    }

    public final void setFrame(byte tileType, SpriteFrame image) {
        sprite.setImage(tileType, image);
    }

    public final byte getFrame() {
        return sprite.tileType;
    }

    public final void setPosition(int col, int row) {
        column = col;
        this.row = row;
        updateSprite();
    }

    /**
     * Acts only while a real shape is set (not -1 or 8). It then re-places this piece on the board
     * with the new shape.
     */
    public final void changeShape(byte pieceShape) {
        if (isShaped()) {
            setShape(pieceShape);
            board.placePiece(this);
        }
    }

    /**
     * Shapes 0 to 7 pass through unchanged, and every other value maps to -1.
     */
    private static byte normalizeShape(byte rawShape) {
        byte result = -1;
        switch (rawShape) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            result = rawShape;
            break;
        case 7:
            result = 7;
            break;
        default:
            result = -1;
            break;
        }
        return result;
    }

    private boolean isShaped() {
        return shape != -1 && shape != 8;
    }

    private void updateSprite() {
        // Each cell is 13 pixels and row 20 is the top row drawn. For example, column 2 and row 22
        // put the sprite at (32, 32).
        sprite.setPixelPosition((short)(column * 13 + 6), (short)((row - 20) * 13 + 6));
    }
}
