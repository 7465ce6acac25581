public final class ActiveMode extends Panel {

    public final void onSize(int a, int b) {
        GameField field = game;
        // A pending fall is committed to the map before the state changes to 8 and the base
        // handler runs.
        if (field.canUseLock() && field.fallStep > 0) {
            map.commit();
        }
        setState((byte) 8);
        super.onSize(a, b);
    }

    public ActiveMode(GameField field, GameMap map) {
        super(field, map);
    }

    public final byte getType() {
        // Mode type code 7.
        return 7;
    }

    public final void update() {
        game.resetPressure();
    }

    public final boolean isDone() {
        return super.isDone();
    }
}
