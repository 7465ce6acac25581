/**
 * The board of a field: 10 columns and 40 rows, of which the top 20 lie above the drawn area.
 * Each row is a SlotSet whose mask has one bit per column; pieceList holds every walker of the
 * board.
 */
public final class GameMap {
	public GameField field;
	public SlotSet[] rows;
	public EntityList pieceList;
	// One bit per full row found by clearFullRows, bit y for row y
	public long clearedRowMask;
	// Highest row that holds a piece, 40 when the board is empty
	public int topRow;

	public GameMap(GameField field) {
		this.field = field;
		rows = new SlotSet[40];
		for (int y = 0; y < 40; y++) rows[y] = new SlotSet();
		pieceList = new EntityList();
		topRow = 40;
	}

	/** Column left of the part of the board in play (the field's getNextIndex, -1 for all). */
	public final int minX() { return field.getNextIndex(); }
	/** Column right of the part in play (the field's getMaxHeight, 10 for all). */
	public final int maxX() { return field.getMaxHeight(); }
	/** Row below the board. */
	public final int maxY() { return GameField.getBaseHeight(); }

	/** Column where new pieces start (the field's getRowCount, 4 on the whole board). */
	public final int getCenterX() { return field.getRowCount(); }

	public final SlotSet getRow(int y) {
		return rows[y];
	}

	public final boolean isOccupied(int x, int y) {
		return rows[y].hasSlot(x);
	}

	/** Returns true if any column of the given mask, shifted to column x, is taken in row y. */
	public final boolean isOccupied(int mask, int x, int y) {
		// Bit 0 of mask lands on column x, so mask 7 at x 3 tests columns 3, 4 and 5.
		return rows[y].hasMaskBits(mask << x);
	}

	public final void placePiece(int row, int column, Piece piece) {
		rows[row].setSlot(column, piece);
		// topRow only moves up here; commit moves it down as rows leave.
		if (row < topRow) topRow = row;
	}

	/** Puts the piece in the cell of its own row and column. */
	public final void placePiece(Piece piece) {
		placePiece(piece.row, piece.column, piece);
	}

	public final void addPiece(PathWalker walker) {
		if (walker != null) pieceList.addFirst(walker);
	}

	/** Returns a new walker of the given shape (0 to 6), added to the board. */
	public final PathWalker createPiece(byte shape) {
		PathWalker walker = null;
		switch (shape) {
		case 0: walker = new WalkerNode(this); break;
		case 1: walker = new TetrominoZ(this); break;
		case 2: walker = new PieceType2(this); break;
		case 3: walker = new PieceType3(this); break;
		case 4: walker = new PieceType4(this); break;
		case 5: walker = new PieceType5(this); break;
		case 6: walker = new TetrominoL(this); break;
		}
		// Shapes outside 0 to 6 leave walker null.
		walker.selectTable();
		addPiece(walker);
		return walker;
	}

	public final int countFullRows() {
		int count = 0;
		for (int y = 0; y < 40; y++) {
			if (rows[y].isFull()) count++;
		}
		return count;
	}

	/** Marks the full rows in clearedRowMask; commit takes them off the board. */
	public final void clearFullRows() {
		clearedRowMask = 0;
		// Rows above topRow hold no pieces, so the scan starts there.
		for (int y = topRow; y < 40; y++) {
			if (rows[y].isFull()) clearedRowMask |= 1L << y;
		}
	}

	public static int countBits(long mask) {
		int count = 0;
		while (mask != 0) {
			// Each step clears the lowest set bit, so the loop runs once per set bit. For example,
			// 0b1011 takes three steps.
			mask &= mask - 1;
			count++;
		}
		return count;
	}

	/**
	 * Takes the rows marked in clearedRowMask off the board: their pieces leave their walkers and
	 * every row above moves down one row.
	 */
	public final void commit() {
		// Rows go from top to bottom, and a clear only shifts rows above y. Marked rows below y
		// keep their index. With topRow 30 and rows 37 and 39 marked, rows 30 to 36 move to 31 to
		// 37, and row 39 is still found at 39.
		for (int y = topRow; y < 40; y++) {
			if ((clearedRowMask & (1L << y)) == 0) continue;
			SlotSet row = rows[y];
			for (int x = 0; x < 10; x++) {
				Piece piece = row.getSlot(x);
				if (piece != null) {
					piece.refresh();
					// The piece leaves its walker's shape list, so the walker no longer moves it.
					piece.rotation.shapes.remove(piece);
				}
			}
			row.clearAll();
			for (int r = y; r > topRow; r--) rows[r].copyFrom(rows[r - 1]);
			// Its content has moved down one row, so the old top row is emptied.
			rows[topRow].clearAll();
			// One row fewer is in use after the clear.
			topRow++;
		}
		clearedRowMask = 0;
	}

	/**
	 * Takes the tiles of every walker out of their sprite layers when the game screen lets its
	 * layers go; the walkers stay, and GameField.restore hangs them into the new layers.
	 */
	public final void release() {
		// The walk starts at head and follows prev.
		for (PathWalker walker = pieceList.head; walker != null; walker = walker.prev) {
			for (Piece piece = walker.getShapes(); piece != null; piece = piece.nextPiece) {
				piece.sprite.setParent(null);
			}
		}
	}
}
