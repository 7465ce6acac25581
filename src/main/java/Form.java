/**
 * A panel of the game screen with its own resource (formId): loaded by prepare, bound by init and
 * hung below the battle's widget tree by attachGame.
 */
public class Form {

    public int formId;
    public StreamSlot handle;
    public Component root;

    /**
     * The field the panel shows; set by the battle before attachGame.
     */
    public GameField battle;

    public final void prepare() {
        // The slot may still be loading. init may run only once isActive is true.
        handle = CacheManager.load(formId);
    }

    public final boolean isActive() {
        if (handle != null && handle.isInputReady()) {
            return true;
        }
        return false;
    }

    /**
     * Needs the handle's input to be loaded; child 0 is the panel's root.
     */
    public void init() {
        // Throws if the handle's input is not loaded yet.
        root = Component.cast(handle.input.readChild(0));
    }

    public void attachGame(BattleState state) {
        root.setParent(state.getRoot());
    }

    public final void setEnabled(boolean enabled) {
        root.setEnabled(enabled);
    }

    /**
     * Safe to call more than once; the root is detached before the slot is released.
     */
    public void dispose() {
        // The null checks make repeated calls no-ops.
        if (root != null) {
            // The root leaves the battle's tree before its resource slot goes back to the cache.
            root.setParent(null);
            root = null;
        }
        if (handle != null) {
            CacheManager.release(handle);
            handle = null;
        }
        battle = null;
    }
}
