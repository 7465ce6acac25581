/**
 * State 4: the piece falls one row each time the pressure reaches the drop delay; once it
 * cannot fall it goes on to state 5.
 */
public final class HardDropState extends Panel {

	public HardDropState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
		return 4;
	}

	public final void update(int time, int delta) {
		GameField field = gameField;
		PathWalker piece = field.currentPiece;
		field.addPressure(delta);
		int delay = field.getDelay();
		// Each delay of pressure moves the piece one row, so one long frame can drop several rows.
		// The remaining pressure carries into the next frame.
		while (field.pressure >= delay && piece.collidesAt(0, 1)) {
			field.pressure -= delay;
			piece.moveBy(0, 1);
			field.resetTimeout();
		}
		if (!piece.collidesAt(0, 1)) {
			field.mult();
			field.pickStateAfterMove();
		}
		field.commit();
		super.update(time, delta);
	}
}
