public class MenuEntity extends SoundActor {

    public Container items;
    public int savedId;

    public MenuEntity(int id, int resourceId) {
        super(id, resourceId);
    }

    /**
     * Restores the selection remembered by onHide; requires onInit to have set items again.
     */
    public void onRedraw() {
        if (items == null) {
            return;
        }
        items.getChild(savedId).resetTimers();
        items.setEnabledAt(savedId, true);
    }

    public void onInit() {
        super.onInit();
        // Item 3 of the resource is the menu (0 is the root, 1 and 2 the soft keys).
        // The game screen (BattleState) has no menu: its entry 3 is the board colour.
        Object menu = resources.getChild(3);
        items = menu instanceof Container ? (Container) menu : null;
    }

    public void onHide() {
        if (items != null) {
            // Remembers the selected index so a later redraw can restore it after the container is
            // dropped.
            savedId = items.selectedIndex;
            items = null;
        }
        super.onHide();
    }

    public boolean hasKey(int key) {
        if (super.hasKey(key)) {
            return true;
        }
        // Key -69 is also accepted when the selected item's own code is a known key.
        if (key == -69) {
            int selected = items.selectedIndex;
            if (hasKey(items.getChild(selected).code)) {
                return true;
            }
        }
        return false;
    }
}
