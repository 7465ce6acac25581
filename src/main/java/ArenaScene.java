/**
 * Fills a progress table from the app's current Sequence during a screen transition, with one row
 * per slot holding a key label and a value label, and titles it with the sequence mode plus one.
 * createHandle loads the effects slot from the cache, and isHandleReady holds the screen back
 * until that slot's input is readable. bindWidgets then takes the menu and the info scroller from
 * that input, so it must run after the slot is ready. start writes the labels, markActive shows
 * the menu, and dispose detaches the menu and releases the slot.
 */
public final class ArenaScene extends ScreenTransition {

    public Scroller info;
    public StreamSlot effects;
    public Component menu;

    public ArenaScene(BattleState state, ScreenHolder holder, ScreenHolder target) {
        super(state, holder, target);
        showDelay = 1;
        duration = 0;
    }

    public final void onReady() {
        super.onReady();
        // menu stays null until bindWidgets assigns it, so this hook may not assume it exists.
        if (menu != null) {
            menu.setVisible(false);
        }
    }

    public final void bindWidgets() {
        super.bindWidgets();
        // effects is only set by createHandle, so this needs createHandle to have run first.
        DataReader input = effects.input;
        menu = Component.cast(input.readChild(0));
        info = Scroller.cast(input.readChild(2));
    }

    public final void start(boolean resume) {
        Sequence seq = App.instanceApp().getProgress();
        DataReader input = effects.input;
        // Row n puts its key label at child 3+n and its value label at child 6+n, so a capacity of
        // up to 3 keeps the two columns apart. For example, at n = 1 with key 2 and value 0, child
        // 4 gets the text of child 17 and child 7 gets the text of child 12. Before Sequence.start
        // the capacity is -1 and the loop writes nothing.
        int count = seq.capacity;
        for (int n = 0; n < count; ++n) {
            WordWrapField label = WordWrapField.load(input.readChild(3 + n));
            label.setText(ShortString.from(input.readChild(15 + seq.keyAt(n))));
            label = WordWrapField.load(input.readChild(6 + n));
            label.setText(ShortString.from(input.readChild(12 + seq.valueAt(n))));
        }
        WordWrapField title = WordWrapField.load(input.readChild(1));
        ShortString prefix = new ShortString(Utils.numberTextAlt(26));
        prefix.append(ShortStrings.fromString(" "));
        // The mode is shown one-based, so mode 0 shows as 1.
        prefix.append(new ShortString(seq.mode + 1));
        title.setText(prefix);
        enterListener.addText(Utils.numberTextAlt(3));
        enterListener.setMode(5);
        exitListener.addText(Utils.textForId(2, -2146041816));
        exitListener.setMode(3);
        if (seq.finished) {
            App.instanceApp().getStore().setFlag(12, false);
        }
        // The parent's start runs only after both listeners and all labels are filled in.
        super.start(resume);
    }

    public final void createHandle() {
        super.createHandle();
        effects = CacheManager.load(131076);
    }

    public final void dispose() {
        if (menu != null) {
            menu.setParent(null);
            menu = null;
        }
        if (effects != null) {
            CacheManager.release(effects);
        }
        super.dispose();
    }

    /**
     * All three conditions must hold, and the cache slot must exist before its input is asked
     * about.
     */
    public final boolean isHandleReady() {
        return effects != null && effects.isInputReady() && super.isHandleReady();
    }

    public final void suspend() {
        super.suspend();
        // menu must already be bound here, because there is no null check. dispose later undoes
        // this reparenting with setParent(null).
        menu.setParent(rootWidget);
    }

    public final void markActive() {
        // Both info and menu are used without a null check, so bindWidgets must come before
        // activation.
        info.resetState();
        info.updateScroll();
        menu.setVisible(true);
        super.markActive();
    }
}
