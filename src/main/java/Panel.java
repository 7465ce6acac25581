/**
 * One of the ten states of a field. A state asks for the next one with requestState; the field
 * switches to it on the next update.
 */
public abstract class Panel {
	public GameField gameField;
	public GameMap map;
	// State asked for by requestState, 0 for none
	public byte nextState;

	public Panel(GameField field, GameMap map) {
		this.gameField = field;
		this.map = map;
	}

	/** Returns the number of this state, 1 to 10, as GameField.switchState takes it. */
	public abstract byte getStateId();

	/** Called when the field switches to this state. */
	public void enter() {
		// A request left over from an earlier visit is not carried into this one.
		nextState = 0;
	}

	/** Called when the field leaves this state; a request not yet carried out is dropped. */
	public void exit() {
		nextState = 0;
	}

	public final void requestState(byte state) {
		nextState = state;
	}

	/** Returns true if the state has asked for the next state. */
	public boolean isDone() {
		return nextState != 0;
	}

	/** Switches the field to the requested state, if any. */
	public void update(int time, int delta) {
		// Subclasses call this after their own work, so the switch comes at the end of the frame.
		if (isDone()) gameField.switchState(nextState);
	}
}
