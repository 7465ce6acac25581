/**
 * A screen of the stack. Its resource is loaded on onLoad; once isReady, the ScreenHost calls
 * onInit, onShow, onRedraw and onResume, then onDrag on every frame; onSuspend and onHide end it.
 * Element events of its tree come in through onKey, command codes go out through hasKey.
 */
public class BaseScreen extends InputHandler {

	/** Id of the screen; it also tells its kind. */
	public int screenId;
	/** Resource with the element tree of the screen. */
	public int resourceId;
	/** Mode of the screen, 2 for the screens that play the menu music (SoundActor). */
	public int mode = 3;
	/** The longest frame, in frames, that onDrag is given at once. */
	public int frameSkip = 2;
	/** The screen below this one in the stack. */
	public BaseScreen next;
	/** Optional focus overlay, loaded and released with the screen. */
	public ButtonController controller;
	public StreamSlot slot;
	/** Data of the loaded resource; null while the screen is not initialised. */
	public DataReader resources;
	/** Item 0 of the resource: the root of the element tree. */
	public Container rootWidget;
	/** Left and right soft keys, items 1 and 2 of the resource. */
	public ScreenHolder mainHolder = new ScreenHolder();
	public ScreenHolder subHolder = new ScreenHolder();
	public boolean shown;

	public BaseScreen(int screenId, int resourceId) {
		this.screenId = screenId;
		this.resourceId = resourceId;
	}

	/** Starts loading the resource of the screen and of its controller. */
	public void onLoad() {
		// The slot may not be ready yet; isReady polls it before onInit reads it.
		slot = CacheManager.load(resourceId);
		if (controller != null) {
			controller.loadResource();
		}
	}

	public boolean isReady() {
		if (slot == null || !slot.isInputReady()) {
			return false;
		}
		return controller == null || controller.isLoaded();
	}

	/** Takes the element tree and the soft keys out of the loaded resource. */
	public void onInit() {
		resources = slot.input;
		// The resource must hold items 0 to 2.
		rootWidget = Container.cast(resources.getChild(0));
		mainHolder.display = OptionItem.cast(resources.getChild(1));
		subHolder.display = OptionItem.cast(resources.getChild(2));
		if (controller != null) {
			controller.loadView();
		}
	}

	/** Puts the tree on the game, gives it the focus and sets the menu key mode (3: fire selects). */
	public void onShow() {
		shown = true;
		Game game = Game.instance();
		rootWidget.setParent(game);
		game.setLayer(rootWidget);
		App.instanceApp().getLevelSelector().show(3);
	}

	/** The shown tree is drawn in full on the next frame. */
	public void onRedraw() {
		Game.instance().requestRedraw();
	}

	/** The screen takes the events of its tree once it is up. */
	public void onResume() {
		// Set only while resumed; in between, Component.handleEvent finds no listener and the
		// events are not handled.
		rootWidget.listener = this;
	}

	public void onSuspend() {
		rootWidget.listener = null;
	}

	/** Drops the tree and the resource; a later show loads them again. */
	public void onHide() {
		shown = false;
		// Every step is checked, so onHide may run before onInit or twice.
		if (rootWidget != null) {
			Game game = Game.instance();
			game.setLayer(game);
			rootWidget.setParent(null);
			rootWidget = null;
		}
		mainHolder.clear();
		subHolder.clear();
		resources = null;
		if (slot != null) {
			CacheManager.release(slot);
			// With slot null, isReady stays false until onLoad runs again.
			slot = null;
		}
		if (controller != null) {
			controller.release();
		}
	}

	/** Runs a command code: the key handler pushes, pops or builds the screens. */
	public boolean hasKey(int code) {
		return App.instanceApp().getInput().process(code);
	}

	/** Whether the option of the given index may be used on this screen; all may by default. */
	public boolean canUse(int index) {
		return true;
	}

	/** A soft key or menu item that is confirmed runs its code; focus moves the overlay. */
	public boolean onKey(Element sender, int event, int value) {
		if (event == -127 && controller != null) {
			controller.onSelectionChanged(sender);
		}
		if (event == -120) {
			return handleKeyPress(value);
		}
		if (event == -121) {
			return handleKeyRelease(value);
		}
		// An option let go after a press (-125 with 0; 3 is a cancel) is confirmed.
		if (event == -125 && value == 0 && sender instanceof OptionItem) {
			return hasKey(((OptionItem) sender).code);
		}
		return false;
	}

	/** Raw keys are left to the element tree; the soft keys 5 and 6 that reach the screen press its soft-key options. */
	public boolean handleKeyPress(int key) {
		return pressSoftKey(key, true);
	}

	public boolean handleKeyRelease(int key) {
		return pressSoftKey(key, false);
	}

	private boolean pressSoftKey(int key, boolean down) {
		ScreenHolder holder = key == 5 ? mainHolder : key == 6 ? subHolder : null;
		// A hidden soft key leaves the key unhandled.
		if (holder == null || holder.display == null || !holder.display.visible) {
			return false;
		}
		// A press pauses the holder and the release unpauses it.
		holder.setPaused(down);
		return true;
	}

	/** App resumed: sound and state of the shown screen start again. */
	public final void tick() {
		if (shown) {
			onTick();
		}
	}

	/** App paused: the shown screen keeps still. */
	public final void stop() {
		if (shown) {
			updatePhase();
		}
	}

	/** Resumed: the screen is drawn again in full. */
	public void onTick() {
		Game.instance().requestRedraw();
	}

	/** Paused: a key held down is let go. */
	public void updatePhase() {
		Game.instance().clearHeldKey();
	}
}
