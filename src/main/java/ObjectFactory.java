/**
 * Creates the game field chosen by the sequence's current value (0 Menu, 1 BasicField, 2 BagItem,
 * 3 PanelScreen), copies the sequence mode into its recordSize, and keeps it as current. Every
 * next call releases the previously created field before returning the new one.
 */
public final class ObjectFactory {

    public GameField current;
    public Sequence source;

    public ObjectFactory(Sequence src) {
        source = src;
    }

    public final GameField next() {
        return createFromSource();
    }

    private void releaseCurrent() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    private GameField createFromSource() {
        GameField field = null;
        int gameModeType = source.current();
        byte gameModeRank = source.mode;
        switch (gameModeType) {
        case 0:
            field = new Menu();
            break;
        case 1:
            field = new BasicField();
            break;
        case 2:
            field = new BagItem();
            break;
        case 3:
            field = new PanelScreen();
            break;
        default:
            break;
        }

        field.recordSize = gameModeRank;
        setCurrent(field);
        return field;
    }

    private void setCurrent(GameField field) {
        // The old field is released before the new one takes its place, so only one field is live
        // at a time.
        releaseCurrent();
        current = field;
    }
}
