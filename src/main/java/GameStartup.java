/**
 * Panel with the level of the field and a gauge of levelCount marks that fills as the field
 * nears its goal.
 */
public final class GameStartup extends Form {
    public WordWrapField levelText;
    public Component gauge;
    public int levelCount;

    /**
     * Marks lit on the gauge, -1 when it has to be drawn again.
     */
    public int shown;

    public final void showLevelNumber() {
        levelText.setText(new ShortString(battle.level));
    }

    public final void attachGame(BattleState state) {
        levelCount = GameField.getLevelCount();
        levelText = WordWrapField.load(handle.input.readChild(4));
        showLevelNumber();
        super.attachGame(state);
    }

    public GameStartup() {
        formId = 884763;
    }

    public final void init() {
        super.init();
        // Child 1 holds the marks of the gauge.
        gauge = Component.cast(handle.input.readChild(1));
    }

    /**
     * A new battle: the next enterVictory draws the whole gauge again.
     */
    public final void start() {
        shown = -1;
    }

    /**
     * Lights the share of marks the field has reached: all once its goal is met, else the used
     * part of the line budget.
     */
    public final void enterVictory() {
        GameField battle = this.battle;
        int count = 0;
        if (battle.isDelayed()) {
            count = levelCount;
        } else if (battle.isLocked()) {
            count = levelCount * (battle.lockCount - battle.budget) / battle.lockCount;
        }
        if (count != shown) {
            showLevel(count);
        }
    }

    private void showLevel(int count) {
        shown = count;
        for (int i = 0; i < levelCount; i++) {
            gauge.getChild(i).setVisible(i < count);
        }
    }

}
