/**
 * The busy prompt shown while something loads: start loads it, finish takes it out of its
 * resource, and setEnabled puts it on the game or takes it off.
 */
public final class ScoreCounter {

	public StreamSlot slot;
	public Component view;
	public short x;
	public short y;
	public boolean enabled;

	/** Its resource is the one common to every screen. */
	public final void start() {
		slot = CacheManager.load(655380);
	}

	public final boolean isDone() {
		return slot.isInputReady();
	}

	public final void finish(boolean enabled) {
		// Only valid once isDone is true, since it reads child 0 of the loaded input.
		view = Component.cast(slot.input.getChild(0));
		// The position from setRange is applied here, because before finish setRange only stores
		// it.
		view.setPosition(x, y);
		setEnabled(enabled);
	}

	/** Before finish only the wish is kept; finish applies it. */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (view != null) {
			view.setParent(enabled ? Game.instance() : null);
		}
	}

	public final void setRange(short x, short y) {
		this.x = x;
		this.y = y;
		if (view != null) {
			view.setPosition(x, y);
		}
	}
}
