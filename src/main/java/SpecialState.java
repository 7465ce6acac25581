/**
 * State 9: after the rows are cleared the field ends in state 10 if it has a phase, else it waits
 * for the next piece in state 2.
 */
public final class SpecialState extends Panel {

	public SpecialState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
		return 9;
	}

	public final void update(int time, int delta) {
		GameField field = gameField;
		field.clearDropIfEmpty();
		// The phase is refreshed before hasPhase reads it, so the choice uses this tick's rows.
		field.refreshPhase();
		if (field.hasPhase()) {
			requestState((byte) 10);
		} else {
			requestState((byte) 2);
		}
		super.update(time, delta);
	}
}
