/**
 * A menu screen with left and right option codes and a text list filled from the resource item at
 * slotIndex. For screen 20 it also swaps its first root child for a palette list view and changes
 * the fonts of both windows, and onHide undoes both changes.
 */
public class ViewerScreen extends MenuEntity {

    public Component view;
    public int rightCode;
    public int leftCode;
    public PaletteSprite listView;
    public int slotIndex;

    public final boolean onKey(Element sender, int event, int value) {
        // The scroller at item 0x04 handles the key event first; only events it rejects reach the
        // base screen.
        if (Scroller.cast(resources.readItem(0x04)).handleEvent(sender, event, value)) {
            return true;
        }
        return super.onKey(sender, event, value);
    }

    /** The sound prompt (7) is answered once: then it goes and the screen below shows. */
    public final boolean hasKey(int code) {
        // The base result is returned unchanged; the extra -54 call only happens as a side effect.
        boolean handled = super.hasKey(code);
        if (handled && screenId == 7 && (code == leftCode || code == rightCode)) {
            super.hasKey(-54);
        }
        return handled;
    }

    public ViewerScreen(int id, int resourceId, int leftCode, int rightCode, int slot) {
        super(id, resourceId);
        this.leftCode = leftCode;
        this.rightCode = rightCode;
        slotIndex = slot;
    }

    public final void onInit() {
        super.onInit();
        // Screen 20 swaps the first root child for the listView at 0x11. onHide restores it, so both
        // paths must stay paired.
        if (screenId == 20) {
            view = (Component) rootWidget.getComponent(0);
            view.setParent(null);
            listView = PaletteSprite.fromObject(resources.readItem(0x11));
            listView.setParent(rootWidget);
            listView.refresh();
        }
    }

    public final void onRedraw() {
        super.onRedraw();
        DataReader r = resources;
        OptionItem left = OptionItem.cast(r.readItem(0x06));
        OptionItem right = OptionItem.cast(r.readItem(0x07));
        // The cast to byte keeps only the low 8 bits and sign-extends them: a leftCode of 200
        // becomes -56.
        left.code = (short) (byte) leftCode;
        right.code = (short) (byte) rightCode;
        // The items are laid out before the text is filled, with savedId as the selected index.
        LayoutHelper.layout(items, savedId);
        r.readItem(0x05);
        r.readItem(0x04);
        // slotIndex chooses which resource string the list shows.
        ShortString source = ShortString.of(r.readItem(slotIndex));
        Scroller list = Scroller.cast(r.readItem(0x04));
        LayoutHelper.showText(list, source);
        if (screenId == 20) {
            // Screen 20 uses font 0x12 while shown; onHide switches back to 0x13.
            Font2 font = Font2.of(r.readItem(0x12));
            mainHolder.getWindow().setFont(font);
            subHolder.getWindow().setFont(font);
        }
    }

    public final void onHide() {
        if (screenId == 20) {
            // This relies on onInit having run for screen 20, since listView and view are set only
            // there.
            listView.setParent(null);
            listView = null;
            view.setParent(rootWidget);
            view.refresh();
            DataReader r = resources;
            Font2 font = Font2.of(r.readItem(0x13));
            mainHolder.getWindow().setFont(font);
            subHolder.getWindow().setFont(font);
        }
        // The base onHide runs after the root child and fonts are restored.
        super.onHide();
    }
}
