/**
 * A four-piece walker laid out in one column, with the other three pieces at offsets 1, 2 and -1
 * from the first. Its move checks test map bounds and occupied cells for each of four directions,
 * and getDirection always reports 0.
 */
public final class WalkerNode extends PathWalker {
    public WalkerNode(GameMap theMap) {
        super(theMap, 4);
        Piece p0 = getShapes();
        p0.setShape((byte) 0);
        Piece p1 = p0.nextPiece;
        p1.setShape((byte) 0);
        p1.baseY = 1;
        p1.baseX = 0;
        Piece p2 = p1.nextPiece;
        p2.setShape((byte) 0);
        p2.baseY = 2;
        p2.baseX = 0;
        Piece p3 = p2.nextPiece;
        p3.setShape((byte) 0);
        p3.baseY = -1;
        p3.baseX = 0;
    }

    /**
     * x and y are offsets from the walker's position. Directions 1 and 3 check four cells down the
     * column, y-1 to y+2 and y-2 to y+1 respectively, and any other direction passes.
     */
    public final boolean canMoveTo(int x, int y, int dir) {
        boolean result = true;
        GameMap map = this.map;
        x += posX;
        y += posY;
        switch (dir) {
            case 0: {
                // Directions 0 and 2 check a single cell, at x-1 or x-2, through the
                // three-argument isOccupied with 15.
                if (x <= map.minX() + 1 || x >= map.maxX() - 2 || y >= map.maxY() || map.isOccupied(15, x - 1, y)) {
                    result = false;
                    break;
                }
                break;
            }
            case 1: {
                if (x <= map.minX() + 0 || x >= map.maxX() || y >= map.maxY() - 2 || map.isOccupied(x, y - 1) || map.isOccupied(x, y) || map.isOccupied(x, y + 1) || map.isOccupied(x, y + 2)) {
                    result = false;
                    break;
                }
                break;
            }
            case 2: {
                if (x <= map.minX() + 2 || x >= map.maxX() - 1 || y >= map.maxY() || map.isOccupied(15, x - 2, y)) {
                    result = false;
                    break;
                }
                break;
            }
            case 3: {
                if (x <= map.minX() + 0 || x >= map.maxX() || y >= map.maxY() - 1 || map.isOccupied(x, y - 2) || map.isOccupied(x, y - 1) || map.isOccupied(x, y) || map.isOccupied(x, y + 1)) {
                    result = false;
                    break;
                }
                break;
            }
        }
        return result;
    }

    /**
     * SpriteLayer.placeLinks reads this value, so these pieces are always placed with the
     * direction-0 shifts.
     */
    public final byte getDirection() {
        return 0;
    }

}
