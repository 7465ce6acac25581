/**
 * State 10: the field has ended; the rank is worked out and the results open once the game's
 * message is done.
 */
public final class EndState extends Panel {

	public EndState(GameField field, GameMap map) {
		super(field, map);
	}

	public final byte getStateId() {
		return 10;
	}

	public final void enter() {
		super.enter();
		// On entering, the ghost is released and the lock timer is checked before any update runs.
		gameField.releaseGhost();
		gameField.checkLockTimer();
	}

	public final void update(int time, int delta) {
		// Checked on every tick; once the field is finished, the results are entered before this
		// panel's own update.
		if (!gameField.isNotFinished()) gameField.game.enterResults();
		super.update(time, delta);
	}
}
