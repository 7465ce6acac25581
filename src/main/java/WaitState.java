public final class WaitState extends Panel {

	public WaitState(GameField stage, GameMap parent) {
		super(stage, parent);
	}

	public final byte getKind() {
        return 8;
    }

	public final void onTick() {
	}

	private void enterIdle() {
		setState((byte) 9);
	}

	/**
	 * The idle state is set before the parent handles the advance.
	 */
	public final void onAdvance(int rid, int flags) {
		if(GameField.isActive()) {
			enterIdle();
		}
		super.onAdvance(rid, flags);
	}
}
