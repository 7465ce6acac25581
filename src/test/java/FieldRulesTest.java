import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the four field types as GameField and its states apply them on each lock: full
 * rows counted toward the goal (resetBoard, reduceBudget), the goal or time limit that ends a
 * field (isDelayed, advance), the rank (checkLockTimer), the seven-piece bag and the halves of
 * the board that field type 3 plays in turns.
 */
public class FieldRulesTest {

	/** No tile images (an empty tile resource), and a run's random generator for the bag. */
	@BeforeClass
	public static void noTileImages() {
		// Set before any field is built, because the bag draws from the run's random generator.
		tetrispop.data = new GameContext();
		TileSprite.tiles = new StreamSlot();
		TileSprite.tiles.input = new DataReader();
		TileSprite.tiles.input.objects = new Object[8];
	}

	/** The field with match record 0 of its type, as ObjectFactory and BattleState set it up. */
	private static GameField field(GameField f, int... record) {
		f.pieces = new StreamSlot();
		f.pieces.input = new DataReader();
		f.pieces.input.objects = new Object[record.length];
		// The record values become the items of the pieces resource, in order.
		for (int i = 0; i < record.length; i++) f.pieces.input.objects[i] = Integer.valueOf(record[i]);
		f.recordSize = 0;
		f.onUpdate();
		f.reset();
		return f;
	}

	/** Fills rows from the bottom up as a lock leaves them, then counts them as LockState does. */
	private static void lockRows(GameField f, int rows) {
		// Row 39 is the bottom; each filled row gets all 10 columns.
		for (int y = 39; y > 39 - rows; y--) {
			for (int x = 0; x < 10; x++) {
				Piece cell = f.board.createPiece((byte) 3).getShapes();
				cell.setPosition(x, y);
				f.board.placePiece(cell);
			}
		}
		// resetBoard counts the full rows, and reduceBudget takes them off the goal.
		f.resetBoard();
		f.reduceBudget();
	}

	@Test
	public void clearedLinesCountOnceTowardTheGoal() {
		GameField f = field(new Menu(), 1, 0, 60000, 120000, 10);
		// The record's last value, 10, is the line goal the budget starts from.
		assertEquals(10, f.budget);
		lockRows(f, 4);
		assertEquals(4, f.fallStep);
		// 10 - 4 = 6 lines left.
		assertEquals(6, f.budget);
		assertFalse(f.isDelayed());
		f.board.commit();                 // ActiveMode takes them off the board
		f.resetBoard();
		assertEquals(0, f.fallStep);      // not counted again
		lockRows(f, 4);
		f.board.commit();
		lockRows(f, 2);
		// 6 - 4 - 2 = 0 lines left.
		assertEquals(0, f.budget);
		assertTrue(f.isDelayed());        // the goal is reached: the field is won
		f.dropTimer = 70000;
		f.checkLockTimer();
		assertEquals(1, f.finalScore);    // after position 0 (1:00), within position 1 (2:00)
	}

	@Test
	public void bagRowsCountWhenTheBagTimerLetsThemGo() {
		BagItem f = (BagItem) field(new BagItem(), 1, 0, 90000, 180000, 10, 8000);
		assertEquals(8000, f.bag.limit);
		lockRows(f, 2);
		lockRows(f, 0);                   // the next lock finds the same full rows
		// Held by the bag timer: neither lock has counted the rows yet.
		assertEquals(10, f.budget);
		// 8000 ms, the limit from the record, lets the held rows go.
		f.bag.advance(8000);
		lockRows(f, 0);
		assertEquals(8, f.budget);        // two rows, counted once
	}

	@Test
	public void timeLimitWinsSurvivalAndLosesPanels() {
		GameField survival = field(new BasicField(), 2, 60000, 6, 12);
		// 59999 ms is one short of the 60000 limit.
		survival.advance(0, 59999);
		assertFalse(survival.isDelayed());
		// The last millisecond reaches the limit, and phase 6 ends the field.
		survival.advance(0, 1);
		assertEquals(6, survival.phase);
		assertTrue(survival.isDelayed());
		assertEquals(0, survival.finalScore);  // an empty board: height 0, rank 0

		GameField panels = field(new PanelScreen(), 2, 120000, 60000, 90000, 10);
		lockRows(panels, 4);
		panels.advance(0, 120000);
		assertEquals(6, panels.phase);
		assertFalse(panels.isDelayed());       // six lines short: the field is lost
	}

	/** Field type 3: alternate pieces play between the walls of the right and the left half. */
	@Test
	public void panelPiecesAndPanelsTakeTurnsOnTheHalves() {
		PanelScreen f = (PanelScreen) field(new PanelScreen(), 2, 120000, 60000, 90000, 10);
		f.leftPanel = new PaletteSprite();
		f.rightPanel = new PaletteSprite();
		f.rightPanel.width = 2;
		for (int i = 0; i < 3; i++) {
			PathWalker p = f.currentPiece = f.queue.peekEmpty();
			p.reset();
			int min = 10, max = -1;
			// Slides left, then right; min and max record the columns reached on both sides.
			for (int dx = -1; dx <= 1; dx += 2) {
				while (p.collidesAt(dx, 0)) p.moveBy(dx, 0);
				for (Piece c = p.getShapes(); c != null; c = c.nextPiece) {
					min = Math.min(min, c.column);
					max = Math.max(max, c.column);
				}
			}
			// Even turns play in the right half, odd turns in the left.
			assertEquals(i % 2 == 0 ? "5..9" : "0..4", min + ".." + max);
			f.landPiece(p);
			f.spawn();                     // the lock starts the next piece in the other half
			assertEquals(i % 2 == 0 ? "0 63" : "65 128", f.leftPanel.left + " " + f.rightPanel.left);
		}
	}

	@Test
	public void bagDealsEachShapeOncePerSeven() {
		GameField f = field(new Menu(), 1, 0, 60000, 120000, 10);
		for (int bag = 0; bag < 3; bag++) {
			int seen = 0;
			// One bit per shape 0 to 6; all seven set gives 127.
			for (int i = 0; i < 7; i++) seen |= 1 << f.queue.peekEmpty().getShapes().shape;
			assertEquals(127, seen);
		}
	}

	/** The goal text's "[X]" marker becomes the count, and the text keeps its last letter. */
	@Test
	public void goalMarkerBecomesTheCount() {
		ShortString goal = ShortStrings.fromString("Clear [X] lines");
		// ShortString(10) supplies the text "10" that replaces the marker.
		Utils.replaceAll(goal, ShortStrings.fromString("[X]"), new ShortString(10));
		assertEquals("Clear 10 lines", ShortStrings.toJavaString(goal));
	}
}
