/**
 * Panel state with id 8 that requests state 9 whenever GameField is active, then runs the base
 * update.
 */
public final class WaitState extends Panel {

	public WaitState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
        return 8;
    }

	public final void onTick() {
	}

	private void enterIdle() {
		requestState((byte) 9);
	}

	public final void update(int time, int delta) {
		if(GameField.isActive()) {
			enterIdle();
		}
		super.update(time, delta);
	}
}
