/**
 * A four-cell piece with links at offsets (-1,0), (0,-1) and (-1,1) around the first. getDirection
 * returns 4. canMoveTo tests the shifted position with bounds and free cells that differ by
 * rotation 0–3. Any other rotation value passes with no check.
 */
public final class PieceType4 extends PathWalker
{
  public PieceType4(GameMap paramGameMap)
  {
    this(paramGameMap, 4);
  }

  private PieceType4(GameMap paramGameMap, int paramInt)
  {
    super(paramGameMap, paramInt);
    Piece localPiece1 = getShapes();
    localPiece1.setShape((byte)4);
    Piece localPiece2 = localPiece1.nextPiece;
    localPiece2.setShape((byte)4);
    localPiece2.baseY = 0;
    localPiece2.baseX = -1;
    Piece localPiece3 = localPiece2.nextPiece;
    localPiece3.setShape((byte)4);
    localPiece3.baseY = -1;
    localPiece3.baseX = 0;
    Piece localPiece4 = localPiece3.nextPiece;
    localPiece4.setShape((byte)4);
    localPiece4.baseY = 1;
    localPiece4.baseX = -1;
  }

  public final byte getDirection()
  {
    return 4;
  }

  public final boolean canMoveTo(int paramInt1, int paramInt2, int paramInt3)
  {
    GameMap localMap = this.map;
    int i = this.posX + paramInt1;
    int j = this.posY + paramInt2;
    switch (paramInt3)
    {
    case 0:
      // Rotation 0 allows j up to maxY-1 and needs i of at least minX+2, because the cell at i-1
      // is checked. For example, with minX 0, maxX 10 and maxY 20, i may be 2 to 8 and j up to 19.
      if ((i > 1 + localMap.minX()) && (i <= -1 + localMap.maxX() - 1) && (j < localMap.maxY()) && (!localMap.isOccupied(3, i, j - 1)) && (!localMap.isOccupied(3, i - 1, j)))
        break;
      return false;
    case 1:
      // Rotation 1 allows i down to minX+1, but j only up to maxY-2, since the cell at row j+1 is
      // checked.
      if ((i > 0 + localMap.minX()) && (i <= -1 + localMap.maxX() - 1) && (j < -1 + localMap.maxY()) && (!localMap.isOccupied(i, j - 1)) && (!localMap.isOccupied(3, i, j)) && (!localMap.isOccupied(1 + i, j + 1)))
        break;
      return false;
    case 2:
      // Rotation 2 checks just two cells, one at the centre and one left and below.
      if ((i > 1 + localMap.minX()) && (i <= -1 + localMap.maxX() - 1) && (j < -1 + localMap.maxY()) && (!localMap.isOccupied(3, i, j)) && (!localMap.isOccupied(3, i - 1, j + 1)))
        break;
      return false;
    case 3:
      // Rotation 3 is the only case that lets i reach maxX-1.
      if ((i > 1 + localMap.minX()) && (i <= -1 + localMap.maxX()) && (j < -1 + localMap.maxY()) && (!localMap.isOccupied(i - 1, j - 1)) && (!localMap.isOccupied(3, i - 1, j)) && (!localMap.isOccupied(i, j + 1)))
        break;
      return false;
    default:
      break;
    }
    return true;
  }
}
