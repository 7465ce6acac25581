/**
 * Sub-screen with a list of choices, opened when a battle is lost; the select key sends the code of
 * the chosen entry back to the battle (getValue).
 */
public final class BuildScene extends ScreenTransition {

    public StreamSlot choices;
    public Container list;

    public BuildScene(BattleState state, ScreenHolder holder, ScreenHolder target) {
        super(state, holder, target);
        // Focus comes from ref 1, and the list waits for a choice with no timeout.
        widgetOffset = 0;
        duration = 0;
    }

    public final void createHandle() {
        super.createHandle();
        // Loaded alongside the base handle; isHandleReady waits for both.
        choices = CacheManager.load(196614);
    }

    public final boolean isHandleReady() {
        return choices != null && choices.isInputReady() && super.isHandleReady();
    }

    public final void bindWidgets() {
        super.bindWidgets();
        // Child 0 of the loaded layout is the list of choices; its items stand in it, so it
        // scrolls them itself and selecting one gives it the focus (the cursor).
        list = Container.cast(choices.input.readChild(0));
        list.contentRoot = list;
    }

    public final void suspend() {
        super.suspend();
        // The list joins the scene's tree when it is suspended.
        list.setParent(rootWidget);
    }

    public final void start(boolean animate) {
        // Each start selects the first entry again.
        list.select(0, true);
        enterListener.addText(Utils.numberTextAlt(3));
        // -69 makes the battle ask getValue for the command to run.
        enterListener.setMode(-69);
        super.start(animate);
    }

    public final void onReady() {
        super.onReady();
        // list is null before bindWidgets and after dispose.
        if (list != null) {
            // The list takes no input until markActive.
            list.setEnabled(false);
        }
    }

    public final void markActive() {
        list.setEnabled(true);
        super.markActive();
    }

    /**
     * The command code of the selected entry.
     */
    public final int getValue() {
        // Needs a valid selectedIndex.
        return list.get(list.selectedIndex).state;
    }

    public final void dispose() {
        if (list != null) {
            list.setParent(null);
            list = null;
        }
        if (choices != null) {
            CacheManager.release(choices);
        }
        super.dispose();
    }
}
