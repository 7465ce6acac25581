public class ScreenTransition extends Subscriber
{

	public final void attachChild(Component child)
	{
		rootWidget.addChild(child);
	}

	public void bindWidgets()
	{
		DataReader reader = this.handle.input;
		rootWidget = Component.fromReader(reader.readRef(0));
		// With the default widgetOffset of -1 this reads ref 0; a subclass setting 0 reads ref 1
		// instead.
		focusWidget = Component.fromReader(reader.readRef(1 + widgetOffset));
	}

	/**
	 * Starts idle (phase 0) with no result; widgetOffset -1 makes bindWidgets read the focus
	 * widget from slot 0, the same slot as the root.
	 */
	public ScreenTransition(BattleState scene, ScreenHolder enterListener, ScreenHolder exitListener)
	{
		this.scene = scene;
		this.enterListener = enterListener;
		this.exitListener = exitListener;
		this.widgetOffset = -1;
		this.phase = 0;
		this.targetIndex = 0;
	}

	/**
	 * Moves through phase 1 to phase 2 within the call, unless showDelay holds it in phase 1 for
	 * that many ticks; onValueChanged only counts down after markActive has run.
	 */
	public void start(boolean immediate)
	{
		this.rootWidget.reset();
		this.focusWidget.setActive(true);
		App.instanceApp().clearPending();
		// The countdown restarts from duration on every start; a duration of 0 never counts down,
		// because onValueChanged needs timer > 0.
		this.timer = this.duration;
		this.attach();
		this.phase = 1;
		if (this.showDelay <= 0)
		{
			this.markActive();
		}
	}

	/**
	 * Hangs the transition's widgets below the given parent.
	 */
	public final void attach(Component parent)
	{
		this.rootWidget.setParent(parent);
	}

	/**
	 * A command from the soft keys ends the transition with the command as its result, once it is
	 * active.
	 */
	public void handleAction(int action)
	{
		if (this.phase == 2)
		{
			this.finishWithResult(action);
		}
	}

	/**
	 * Sets phase 3 before closeScene, which then drops it back to 0 and hands targetIndex to the
	 * scene.
	 */
	public void finishWithResult(int result)
	{
		this.onReady();
		App.instanceApp().clearPending();
		this.targetIndex = result;
		this.phase = 3;
		this.closeScene();
	}

	/**
	 * Does nothing when bindWidgets has not yet supplied a focus widget.
	 */
	public final void deactivate()
	{
		if (this.focusWidget != null)
		{
			this.focusWidget.setActive(false);
			this.onReady();
			this.detach();
		}
	}

	public void markActive()
	{
		this.phase = 2;
	}

	public final void closeScene()
	{
		if (this.focusWidget != null)
		{
			this.focusWidget.setActive(false);
		}

		this.detach();
		this.phase = 0;
		this.scene.sceneTimer.clearPending();
		this.scene.closeSubScreen(this.targetIndex);
	}

	public void suspend()
	{
		this.deactivate();
	}

	public void onReady()
	{
	}

	/**
	 * Counts the showDelay ticks while waiting in phase 1; then counts down only while active,
	 * and reaching zero or below ends the transition with result 0.
	 */
	public final void onValueChanged(int time, int elapsed)
	{
		if (this.phase == 1 && --this.showDelay <= 0)
		{
			this.markActive();
			return;
		}
		if (this.phase == 2 && this.timer > 0)
		{
			this.timer -= elapsed;
			if (this.timer <= 0)
			{
				this.finishWithResult(0);
			}
		}
	}

	public void createHandle()
	{
		this.handle = CacheManager.load(65538);
	}

	public boolean isInteractive()
	{
		return false;
	}

	/**
	 * Releases the cache handle exactly once; the field is nulled so a second dispose skips the
	 * release.
	 */
	public void dispose()
	{
		if (this.rootWidget != null)
		{
			this.attachChild(null);
		}

		if (this.handle != null)
		{
			CacheManager.release(this.handle);
			this.handle = null;
		}

		this.detach();
	}

	public boolean isHandleReady()
	{
		if (this.handle != null && this.handle.isInputReady())
		{
			return true;
		}
		return false;
	}

	public Component focusWidget;
	public BattleState scene;
	public int duration;
	public int phase;
	public StreamSlot handle;
	public ScreenHolder exitListener;
	public int targetIndex;
	public ScreenHolder enterListener;
	public Component rootWidget;
	public int timer;
	public int widgetOffset;
	public int showDelay;
}
