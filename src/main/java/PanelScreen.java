public final class PanelScreen extends GameField {

    public PaletteSprite rightPanel;
    public boolean flipped;
    public PaletteSprite leftPanel;

    public PanelScreen() {
        mapId = 0x90012;
        spawnMode = 2;
    }

    /**
     * Each value depends on flipped, which onStart toggles on every start, so alternate pieces play
     * in alternate halves of the board (GameMap's walls and start column): columns 5 to 9 from
     * column 7, then columns 0 to 4 from column 2.
     */
    public final int getNextIndex() {
        if (flipped) {
            return -1;
        }
        return 4;
    }

    public final int getMaxHeight() {
        if (flipped) {
            return 5;
        }
        return 10;
    }

    public final void onUpdate() {
        super.onUpdate();
        DataReader reader = pieces.input;
        loadMatchRecord(5);
        // Reads the lock count at offset 4 of record 5, e.g. with recordSize 12 this is offset 64.
        // recordSize is the mode rank set by ObjectFactory.
        lockCount = reader.getInt(4 + 5 * recordSize);
    }

    public final int getRowCount() {
        if (flipped) {
            return 2;
        }
        return 7;
    }

    public final int getSlot() {
        return 3;
    }

    public final int getPackId() {
        return 0x24;
    }

    public final int getRecordId() {
        return 0x25;
    }

    public final void attachGame(BattleState state) {
        super.attachGame(state);
        DataReader reader = pieces.input;
        leftPanel = PaletteSprite.fromObject(reader.readItem(0x19));
        // Slots 4 and 5 tie the left and right panels to the mover.
        mover.attach(leftPanel, (byte) 4);
        rightPanel = PaletteSprite.fromObject(reader.readItem(0x1a));
        mover.attach(rightPanel, (byte) 5);
        placePanels();
    }

    /**
     * Stands the panels on the walls of the half in play, the left one right of column
     * getNextIndex, the right one left of column getMaxHeight.
     */
    private void placePanels() {
        if (leftPanel != null) {
            leftPanel.setPosition((short) ((getNextIndex() + 1) * 13), leftPanel.top);
            rightPanel.setPosition((short) (getMaxHeight() * 13 - rightPanel.width), rightPanel.top);
        }
    }

    public final void attach() {
        // The null checks let attach run more than once, or before attachGame.
        if (leftPanel != null) {
            leftPanel.setParent(null);
            leftPanel = null;
        }
        if (rightPanel != null) {
            rightPanel.setParent(null);
            rightPanel = null;
        }
        super.attach();
    }

    public final void onStart() {
        super.onStart();
        boolean toggled;
        // Inverts flipped on every start.
        if (!flipped) {
            toggled = true;
        } else {
            toggled = false;
        }
        flipped = toggled;
        placePanels();
    }
}
