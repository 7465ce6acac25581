/**
 * A four-cell piece whose links sit at offsets (0,1), (-1,0) and (-1,1) around the first.
 * getDirection returns 3, and tryStep accepts every step. canMoveTo ignores the rotation, so every
 * orientation passes the same check.
 */
public final class PieceType3 extends PathWalker
{
  public PieceType3(GameMap paramGameMap)
  {
    this(paramGameMap, 4);
  }

  private PieceType3(GameMap paramGameMap, int paramInt)
  {
    super(paramGameMap, paramInt);
    Piece localPiece1 = getShapes();
    localPiece1.setShape((byte)3);
    Piece localPiece2 = localPiece1.nextPiece;
    localPiece2.setShape((byte)3);
    localPiece2.baseY = 1;
    localPiece2.baseX = 0;
    Piece localPiece3 = localPiece2.nextPiece;
    localPiece3.setShape((byte)3);
    localPiece3.baseY = 0;
    localPiece3.baseX = -1;
    Piece localPiece4 = localPiece3.nextPiece;
    localPiece4.setShape((byte)3);
    localPiece4.baseY = 1;
    localPiece4.baseX = -1;
  }

  public final byte getDirection()
  {
    return 3;
  }

  public final boolean tryStep(int paramInt)
  {
    return true;
  }

  public final boolean canMoveTo(int paramInt1, int paramInt2, int paramInt3)
  {
    int i = this.posX + paramInt1;
    int j = this.posY + paramInt2;
    // The target must lie strictly right of minX and at most maxX-2, and below maxY. Cells (i,
    // j-1) and (i, j) must be free. For example, with minX 0 and maxX 10, i may range from 1 to 8.
    if ((i > 0 + this.map.minX()) && (i <= -1 + this.map.maxX() - 1) && (j <= -1 + this.map.maxY()) && (!this.map.isOccupied(3, i, j - 1)) && (!this.map.isOccupied(3, i, j)))
      return true;
    return false;
  }
}
