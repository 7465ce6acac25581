public final class ButtonController {

    public Element owner;
    public StreamSlot resource;

    private void notifyParent(Component component) {
        if (owner != null) {
            owner.setParent(component);
        }
    }

    /**
     * Requires loadResource to have been called and its input to be available.
     */
    public final void loadView() {
        owner = Element.cast(resource.input.readItem(0));
    }

    public final void loadResource() {
        resource = CacheManager.load(0x8001);
    }

    public final void onSelectionChanged(Element element) {
        if (element instanceof OptionItem) {
            OptionItem item = (OptionItem) element;
            int type = item.state;
            if (type == -2 || type == -1) {
                // Only kinds -1 and -2 move the overlay. The second setParent replaces the first,
                // so it ends up under the element's label.
                owner.setParent(item.getSelectedChild());
                owner.setParent(item.label);
                owner.refresh();
            }
        }
    }

    public final void release() {
        if (resource != null) {
            // The overlay is detached only if its resource finished loading.
            if (resource.isInputReady()) {
                notifyParent(null);
            }
            CacheManager.release(resource);
            resource = null;
        }
    }

    public final boolean isLoaded() {
        // resource is null before loadResource and after release.
        return CacheManager.isReady(resource);
    }
}
