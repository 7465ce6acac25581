public final class WaitState extends Panel {

	public WaitState(GameField stage, GameMap parent) {
		super(stage, parent);
	}

	public final byte getStateId() {
        return 8;
    }

	public final void onTick() {
	}

	private void enterIdle() {
		requestState((byte) 9);
	}

	/**
	 * The idle state is set before the parent handles the advance.
	 */
	public final void update(int rid, int flags) {
		if(GameField.isActive()) {
			enterIdle();
		}
		super.update(rid, flags);
	}
}
