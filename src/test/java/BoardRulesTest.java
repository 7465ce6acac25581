import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Board rules through GameMap and the tetromino walkers, joined as GameField joins them:
 * createPiece and reset spawn, collidesAt/moveBy move (handleInput), turn kicks, the fall loop of
 * landPiece, updateShapes locks (spawn), clearFullRows counts (resetBoard) and commit clears.
 */
public class BoardRulesTest {
	private GameMap map;

	/** Tile images come from the data pack; an empty tile resource gives every cell no image. */
	@BeforeClass
	public static void noTileImages() {
		// Set before any test, so loadImage finds a slot and does not load; eight slots cover tile
		// types 0 to 7.
		TileSprite.tiles = new StreamSlot();
		TileSprite.tiles.input = new DataReader();
		TileSprite.tiles.input.objects = new Object[8];
	}

	@Before
	public void newMap() {
		// A fresh board for each test, so filled cells do not carry over.
		map = new BasicField().board;
	}

	private PathWalker spawn(int shape) {
		PathWalker p = map.createPiece((byte) shape);
		p.reset();
		return p;
	}

	private void fill(int x, int y) {
		Piece cell = new Piece(map, null);
		cell.setPosition(x, y);
		map.placePiece(cell);
	}

	/**
	 * collidesAt is true while the move fits, so these move until the next step would not.
	 */
	private static void slide(PathWalker p, int dx) {
		while (p.collidesAt(dx, 0)) p.moveBy(dx, 0);
	}

	private static void fall(PathWalker p) {
		while (p.collidesAt(0, 1)) p.moveBy(0, 1);
	}

	/** The walker's cells as "column,row", sorted by row then column. */
	private static String cells(PathWalker p) {
		java.util.TreeSet<Integer> keys = new java.util.TreeSet<Integer>();
		// row * 100 + column sorts by row, then column; columns stay below 100.
		for (Piece c = p.getShapes(); c != null; c = c.nextPiece) keys.add(c.row * 100 + c.column);
		StringBuffer s = new StringBuffer();
		for (int k : keys) s.append(' ').append(k % 100).append(',').append(k / 100);
		return s.toString().trim();
	}

	@Test
	public void pieceMovesOnlyWhereItFits() {
		PathWalker t = spawn(5);          // T: row y-1 column x, row y columns x-1..x+1
		slide(t, -1);
		// Slid left, the T's leftmost cell reaches column 0.
		assertEquals("1,18 0,19 1,19 2,19", cells(t));  // stopped by the left wall
		fill(7, 18);
		slide(t, 1);
		assertEquals("6,18 5,19 6,19 7,19", cells(t));  // stopped by the filled cell, not the wall
	}

	@Test
	public void turnAgainstWallTakesKick() {
		PathWalker t = spawn(5);
		assertTrue(t.turn(true));         // step 1 in the open: T pointing right
		t.setPosition(0, 19);             // against the left wall
		assertTrue(t.turn(true));         // step 2 needs column x-1: kick (+1, 0) of the table
		assertEquals(2, t.step);
		assertEquals("0,19 1,19 2,19 1,20", cells(t));
	}

	@Test
	public void turnNoKickAllowsIsRefused() {
		for (int y = 30; y < 40; y++) fill(1, y);  // a one-column well at column 0
		PathWalker i = spawn(0);
		assertTrue(i.turn(true));         // I upright
		i.setPosition(0, 37);             // at the bottom of the well
		String before = cells(i);
		assertFalse(i.turn(true));        // lying flat fits at none of the five kicks
		assertEquals(1, i.step);
		assertEquals(0, i.posX);
		assertEquals(37, i.posY);
		assertEquals(before, cells(i));
	}

	@Test
	public void pieceLandsOnStackAndLocks() {
		fill(5, 30);
		PathWalker s = spawn(4);          // S: row y-1 columns x, x+1; row y columns x-1, x
		fall(s);
		assertEquals(30, s.posY);         // its upper right cell rests on the filled cell
		assertFalse(s.updateShapes());   // locked in the visible rows: no lock-out
		// Every cell of the locked piece is now occupied in the map.
		for (Piece c = s.getShapes(); c != null; c = c.nextPiece) assertTrue(map.isOccupied(c.column, c.row));
		// The cell below the filled one is still empty: the piece rests on top.
		assertFalse(map.isOccupied(5, 31));
	}

	@Test
	public void fullRowClearsOnceAndRowsAboveDrop() {
		PathWalker i1 = drop(0, 1), i2 = drop(0, 5), o = drop(3, 8);  // row 39 full, O also in row 38
		map.clearFullRows();
		assertEquals(1, GameMap.countBits(map.clearedRowMask));
		map.commit();
		assertNull(i1.getShapes());
		assertNull(i2.getShapes());
		assertEquals("8,39 9,39", cells(o));
		// 3 << 8 is bits 8 and 9: only the O's two cells remain, moved down from row 38.
		assertEquals(3 << 8, map.getRow(39).mask);
		// Row 38 is empty after the drop.
		assertEquals(0, map.getRow(38).mask);
		map.clearFullRows();
		assertEquals(0, map.clearedRowMask);  // not counted again
	}

	private PathWalker drop(int shape, int x) {
		PathWalker p = spawn(shape);
		p.setPosition(x, 19);
		fall(p);
		// Locks the piece so its cells enter the map.
		p.updateShapes();
		return p;
	}
}
