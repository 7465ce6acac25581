/**
 * A four-cell walker whose constructor gives every cell shape 2 and sets offsets for three cells
 * around the first; canMoveTo answers whether the walker, moved by the first two arguments and
 * turned to the third, stays inside the part of the board in play and lands only on free cells.
 */
public final class PieceType2 extends PathWalker
{
  public PieceType2(GameMap paramGameMap)
  {
    this(paramGameMap, 4);
  }

  /**
   * Cells: origin, left, right, and above right.
   */
  private PieceType2(GameMap paramGameMap, int paramInt)
  {
    super(paramGameMap, paramInt);
    Piece localPiece1 = getShapes();
    localPiece1.setShape((byte)2);
    Piece localPiece2 = localPiece1.nextPiece;
    localPiece2.setShape((byte)2);
    localPiece2.baseY = -1;
    localPiece2.baseX = 0;
    Piece localPiece3 = localPiece2.nextPiece;
    localPiece3.setShape((byte)2);
    localPiece3.baseY = 1;
    localPiece3.baseX = 0;
    Piece localPiece4 = localPiece3.nextPiece;
    localPiece4.setShape((byte)2);
    localPiece4.baseY = 1;
    localPiece4.baseX = -1;
  }

  public final byte getDirection()
  {
    return 2;
  }

  /**
   * Each case checks the moved position against the map edges and the cells the piece would take
   * in that rotation.
   */
  public final boolean canMoveTo(int paramInt1, int paramInt2, int paramInt3)
  {
    GameMap localMap = this.map;
    int i = this.posX + paramInt1;
    int j = this.posY + paramInt2;
    switch (paramInt3)
    {
    case 0:
      // Mask 7 shifted to i - 1 tests columns i - 1 to i + 1 of row j; on the whole board (minX
      // -1, maxX 10) the bounds let i run from 1 to 8.
      if ((i > 1 + localMap.minX()) && (i < -1 + localMap.maxX()) && (j < localMap.maxY()) && (!localMap.isOccupied(7, i - 1, j)) && (!localMap.isOccupied(i + 1, j - 1)))
        break;
      return false;
    case 1:
      // Mask 3 tests columns i and i + 1 of row j + 1, and the row bound keeps j + 1 above maxY.
      if ((i > 0 + localMap.minX()) && (i < -1 + localMap.maxX()) && (j < -1 + localMap.maxY()) && (!localMap.isOccupied(i, j - 1)) && (!localMap.isOccupied(i, j)) && (!localMap.isOccupied(3, i, j + 1)))
        break;
      return false;
    case 2:
      if ((i > 1 + localMap.minX()) && (i < -1 + localMap.maxX()) && (j < -1 + localMap.maxY()) && (!localMap.isOccupied(7, i - 1, j)) && (!localMap.isOccupied(i - 1, j + 1)))
        break;
      return false;
    case 3:
      if ((i > 1 + localMap.minX()) && (i < localMap.maxX()) && (j < -1 + localMap.maxY()) && (!localMap.isOccupied(3, i - 1, j - 1)) && (!localMap.isOccupied(i, j)) && (!localMap.isOccupied(i, j + 1)))
        break;
      return false;
    // Any rotation outside 0 to 3 passes without a check.
    default:
      break;
    }
    return true;
  }
}
