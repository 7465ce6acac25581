/**
 * Loads resource 0x8001 through CacheManager and reads its item 0 as an overlay element, which
 * follows option items whose state is -1 or -2 when they are selected. loadResource must run
 * before loadView, and loadView before any selection change, because both read the field set by
 * the earlier call.
 */
public final class ButtonController {

    public Element overlay;
    public StreamSlot resource;

    private void setOverlayParent(Component component) {
        if (overlay != null) {
            overlay.setParent(component);
        }
    }

    public final void loadView() {
        overlay = Element.cast(resource.input.readItem(0));
    }

    public final void loadResource() {
        resource = CacheManager.load(0x8001);
    }

    public final void onSelectionChanged(Element element) {
        if (element instanceof OptionItem) {
            OptionItem item = (OptionItem) element;
            int type = item.state;
            if (type == -2 || type == -1) {
                overlay.setParent(item.getSelectedChild());
                overlay.setParent(item.label);
                overlay.refresh();
            }
        }
    }

    /**
     * The overlay is detached only when the resource input is ready; the slot is released and
     * cleared either way, so a second call does nothing.
     */
    public final void release() {
        if (resource != null) {
            if (resource.isInputReady()) {
                setOverlayParent(null);
            }
            CacheManager.release(resource);
            resource = null;
        }
    }

    public final boolean isLoaded() {
        return CacheManager.isReady(resource);
    }
}
