/**
 * Shows one screen at a time: show hides the shown screen and starts loading the new one. Each game
 * tick goes to App.onFrame, then brings the loading screen up once it is ready, or runs the shown
 * one.
 */
public final class ScreenHost extends Subscriber {

	/** The screen that is shown or being loaded. */
	public BaseScreen current;
	/** Set once current has been brought up. */
	public boolean ready;

	public final void show(BaseScreen screen) {
		BaseScreen old = current;
		// Only a screen that was brought up is suspended; one still loading is only hidden.
		if (old != null && ready) {
			old.onSuspend();
		}
		if (old != null) {
			old.onHide();
		}
		current = screen;
		ready = false;
		screen.onLoad();
	}

	/**
	 * A long frame is cut to the screen's frameSkip frames, so a stall does not jump the game.
	 */
	public final void onValueChanged(int time, int elapsed) {
		App.instanceApp().onFrame(time, elapsed);
		BaseScreen screen = current;
		if (screen == null) {
			return;
		}
		if (!ready) {
			if (!screen.isReady()) {
				return;
			}
			ready = true;
			// Bring-up order is init, show, redraw, then resume, in the tick that first finds the
			// screen ready; it also runs below.
			screen.onInit();
			screen.onShow();
			screen.onRedraw();
			screen.onResume();
		}
		// Example: frameSkip 3 with a 50 ms frame delay caps elapsed at 150 ms.
		int limit = screen.frameSkip * Timing.frameDelay();
		if (elapsed > limit) {
			elapsed = limit;
		}
		screen.onDrag(time, elapsed);
	}
}
