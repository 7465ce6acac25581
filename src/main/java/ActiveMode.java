/**
 * A panel state with id 7: each timed update commits the map when the field allows a lock and its
 * fall step is positive, then requests state 8 before the base update runs.
 */
public final class ActiveMode extends Panel {

    public final void update(int time, int delta) {
        GameField field = gameField;
        if (field.canUseLock() && field.fallStep > 0) {
            map.commit();
        }
        requestState((byte) 8);
        super.update(time, delta);
    }

    public ActiveMode(GameField field, GameMap map) {
        super(field, map);
    }

    public final byte getStateId() {
        return 7;
    }

    public final void update() {
        gameField.mult();
    }

    public final boolean isDone() {
        return super.isDone();
    }
}
