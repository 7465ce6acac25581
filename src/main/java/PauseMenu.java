/**
 * Field state 2 with a pause flag; each update clears the flag and hands over to field state 3
 * once the field reports it is playable.
 */
public final class PauseMenu extends Panel {
    public boolean paused;

    public final byte getStateId() {
        return 2;
    }

    public final void clearPause() {
        paused = false;
    }

    public final void pause() {
        paused = true;
    }

    public final void onHide() {
    }

    public final void update(int time, int delta) {
        if (paused) {
            paused = false;
        }
        if (GameField.isPlayable()) {
            gameField.switchState((byte) 3);
        }
    }

    public PauseMenu(GameField field, GameMap map) {
        super(field, map);
    }

}
