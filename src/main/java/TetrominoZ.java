/**
 * Builds a four-piece shape with shape 1 on every piece and reports direction 1. The three linked
 * pieces sit at offsets (0,-1), (0,1) and (-1,-1) in x,y. canMoveTo checks the bounds and occupied
 * cells for the target rotation.
 */
public final class TetrominoZ extends PathWalker {

	public TetrominoZ( GameMap gameMap ) {
		this( gameMap, 4 );
	}

	private TetrominoZ( GameMap gameMap, int pieceCount ) {
		super( gameMap, pieceCount );

		Piece piece = getShapes();

		piece.setShape( (byte) 1 );

		Piece next_piece = piece.nextPiece;

		next_piece.setShape( (byte) 1 );
		next_piece.baseY = -1;
		next_piece.baseX = 0;

		next_piece = next_piece.nextPiece;
		next_piece.setShape( (byte) 1 );
		next_piece.baseY = 1;
		next_piece.baseX = 0;

		next_piece = next_piece.nextPiece;
		next_piece.setShape( (byte) 1 );
		next_piece.baseY = -1;
		next_piece.baseX = -1;
	}

	public final byte getDirection() {
		return 1;
	}

	/**
	 * Checks the cells the shape would need in the given rotation after moving by (px, py); any
	 * rotation outside 0..3 is allowed.
	 */
	public final boolean canMoveTo( int px, int py, int rotation ) {
		GameMap gameMap = map;

		px += posX;
		py += posY;

		// Rotation 1 with minX 0, maxX 10 and maxY 20: px 1 to 8 and py up to 18 pass the bounds,
		// then (px,py-1), (px,py) and (px,py+1) must all be free.
		switch ( rotation ) {
			case 0:
				// Unlike the other rotations, rotation 0 allows py equal to maxY, and rotation 3
				// allows px equal to maxX-1.
				if ( px > gameMap.minX() + 1 && px < gameMap.maxX() - 1
						&& py <= gameMap.maxY() && !gameMap.isOccupied( px - 1, py - 1 ) && !gameMap.isOccupied( 7, px - 1, py ) ) {
					return true;
				} else
					return false;

			case 1:
				if ( px > gameMap.minX() + 0 && px < gameMap.maxX() - 1
						&& py < gameMap.maxY() - 1 && !gameMap.isOccupied( 3, px , py - 1 ) && !gameMap.isOccupied( px, py ) && !gameMap.isOccupied( px, py + 1 ) ) {
					return true;
				} else
					return false;

			case 2:
				if ( px > gameMap.minX() + 1 && px < gameMap.maxX() - 1
						&& py < gameMap.maxY() - 1 && !gameMap.isOccupied( 7, px - 1, py ) && !gameMap.isOccupied( px + 1, py + 1 ) ) {
					return true;
				} else
					return false;

			case 3:
				if ( px > gameMap.minX() + 1 && px <= gameMap.maxX() - 1
						&& py < gameMap.maxY() - 1 && !gameMap.isOccupied( px, py - 1 ) && !gameMap.isOccupied( px, py ) && !gameMap.isOccupied( 3, px - 1, py + 1 ) ) {
					return true;
				} else
					return false;
		}

		return true;
	}

}
