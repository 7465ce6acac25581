/**
 * State 5: the piece lies on the stack and can still be moved until the countdown runs out;
 * then it is locked in state 6. A piece moved off the stack falls again in state 4.
 */
public final class SoftDropState extends Panel {

	public SoftDropState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
		return 5;
	}

	public final void update(int time, int delta) {
		GameField field = gameField;
		// The board is committed first: after a hard drop commit asks for this state again, and
		// the lock asked for below must win.
		field.commit();
		// collidesAt is true while the move fits, as the tests use it, so a piece with room below
		// falls again instead of locking.
		if (field.currentPiece.collidesAt(0, 1)) {
			requestState((byte) 4);
		} else {
			field.addTimer(-delta);
			if (field.isTimeUp()) requestState((byte) 6);
		}
		super.update(time, delta);
	}
}
