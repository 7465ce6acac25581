/**
 * Sub-screen shown when a battle is won, with the final score of the field.
 */
public final class ClearScreen extends ScreenTransition {

    public StreamSlot results;
    public Component panel;
    public WordWrapField scoreField;

    public ClearScreen(BattleState state, ScreenHolder holder, ScreenHolder target) {
        super(state, holder, target);
        // Focus comes from ref 1, and the screen stays until the player goes on.
        widgetOffset = 0;
        duration = 0;
    }

    public final void createHandle() {
        super.createHandle();
        // Loaded alongside the base handle; isHandleReady waits for both.
        results = CacheManager.load(229383);
    }

    public final boolean isHandleReady() {
        return results != null && results.isInputReady() && super.isHandleReady();
    }

    public final void bindWidgets() {
        super.bindWidgets();
        // Children 0 and 1 of the loaded layout are the panel and its score text.
        DataReader input = results.input;
        panel = Component.cast(input.readChild(0));
        scoreField = WordWrapField.load(input.readChild(1));
    }

    public final void suspend() {
        super.suspend();
        panel.setParent(rootWidget);
    }

    public final void start(boolean animate) {
        // The score is taken from the battle again on every start.
        scoreField.setText(new ShortString(scene.battle.finalScore));
        enterListener.addText(Utils.numberTextAlt(3));
        enterListener.setMode(11);
        super.start(animate);
    }

    public final void onReady() {
        super.onReady();
        if (panel != null) {
            // The panel takes no input until markActive.
            panel.setEnabled(false);
        }
    }

    public final void markActive() {
        panel.setEnabled(true);
        super.markActive();
    }

    public final void dispose() {
        // Checked, so dispose may run before bindWidgets.
        if (panel != null) {
            panel.setParent(null);
            panel = null;
        }
        if (results != null) {
            CacheManager.release(results);
        }
        super.dispose();
    }
}
