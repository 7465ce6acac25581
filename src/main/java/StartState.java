/**
 * State 3: the next piece of the queue comes into play, then the field goes to state 4.
 */
public final class StartState extends Panel {

	public StartState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
		return 3;
	}

	public final void enter() {
		super.enter();
		GameField field = gameField;
		field.nextPiece();
		field.game.peekPiece();
		field.updateSwapFlag();
		field.resetTimers();
		field.mult();
		field.refreshGhostAndQueue();
		// Asked for on entry, so the piece starts falling in state 4 without an update here.
		requestState((byte) 4);
	}
}
