/**
 * Builds a four-piece shape with shape 6 on every piece and reports direction 6. The three linked
 * pieces sit at offsets (-1,0), (0,1) and (-1,-1) in x,y. canMoveTo tests a target position
 * against the map bounds and occupied cells for each rotation.
 */
public final class TetrominoL extends PathWalker {

	public TetrominoL( GameMap gameMap ) {
		this( gameMap, 4 );
	}

	private TetrominoL( GameMap gameMap, int pieceCount ) {
		super( gameMap, pieceCount );

		Piece piece = getShapes();

		piece.setShape( (byte) 6 );

		Piece next_piece = piece.nextPiece;
		next_piece.setShape( (byte) 6 );
		next_piece.baseY = 0;
		next_piece.baseX = -1;

		next_piece = next_piece.nextPiece;
		next_piece.setShape( (byte) 6 );
		next_piece.baseY = 1;
		next_piece.baseX = 0;

		next_piece = next_piece.nextPiece;
		next_piece.setShape( (byte) 6 );
		next_piece.baseY = -1;
		next_piece.baseX = -1;
	}

	public final byte getDirection() {
		return 6;
	}

	/**
	 * Checks the cells the shape would need in the given rotation after moving by (px, py); a
	 * rotation outside 0..3 always passes.
	 */
	public final boolean canMoveTo( int px, int py, int rotation ) {
		GameMap gameMap = map;

		// The offsets are relative, so they are added to the current position before any bound
		// check; posX 5 with px -1 tests column 4.
		px += posX;
		py += posY;

		switch ( rotation ) {
			case 0:
				// Rotation 0 needs px strictly between minX+1 and maxX-1 and py below maxY. Cells
				// (px-1,py-1) and (px,py) must also be free, both tested with the isOccupied form
				// that takes a leading 3.
				if ( px > gameMap.minX() + 1 && px < gameMap.maxX() - 1
						&& py < gameMap.maxY() && !gameMap.isOccupied( 3, px - 1, py - 1 ) && !gameMap.isOccupied( 3, px, py ) ) {
					return true;
				} else
					return false;

			case 1:
				if ( px > gameMap.minX() + 0 && px < gameMap.maxX() - 1
						&& py < gameMap.maxY() - 1 && !gameMap.isOccupied( px + 1, py - 1 ) && !gameMap.isOccupied( 3, px, py ) && !gameMap.isOccupied( px, py + 1 ) ) {
					return true;
				} else
					return false;

			case 2:
				if ( px > gameMap.minX() + 1 && px < gameMap.maxX() - 1
						&& py < gameMap.maxY() - 1 && !gameMap.isOccupied( 3, px - 1, py ) && !gameMap.isOccupied( 3, px, py + 1 ) ) {
					return true;
				} else
					return false;

			case 3:
				if ( px > gameMap.minX() + 1 && px < gameMap.maxX()
						&& py < gameMap.maxY() - 1 && !gameMap.isOccupied( px, py - 1 ) && !gameMap.isOccupied( 3, px - 1, py ) && !gameMap.isOccupied( px - 1, py + 1 ) ) {
					return true;
				} else
					return false;
		}

		return true;
	}

}
