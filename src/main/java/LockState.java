/**
 * State 6: the piece is locked on the board, full rows are counted and the field goes to state 7,
 * or ends in state 10 when the piece stays above the drawn rows.
 */
public final class LockState extends Panel {

	public LockState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
		return 6;
	}

	public final void enter() {
		super.enter();
		GameField field = gameField;
		field.mover.setNodeLevel(field.currentPiece, (byte) 0);
		field.spawn();
		// State 7 follows only when the spawn is not blocked.
		if (!field.spawnBlocked) {
			field.updateSpin();
			field.game.queueAction(field.animIndex);
			field.reduceBudget();
			requestState((byte) 7);
		}
	}
}
