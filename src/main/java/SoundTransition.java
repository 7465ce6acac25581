public final class SoundTransition extends ScreenTransition
{
	public final void onReady()
	{
		super.onReady();
		if (this.hintWidget != null)
		{
			Component hint = this.hintWidget;
			hint.setActive(false);
		}
	}

	public final void bindWidgets()
	{
		super.bindWidgets();

		// Hint and text field come from the second handle, which must be loaded by createHandle first.
		DataReader reader = this.textHandle.input;
		Component hint = Component.fromReader(reader.readRef(0));
		this.hintWidget = hint;

		Object ref = reader.readRef(1);
		this.textField = DataWidget.load(ref);
	}

	public SoundTransition(BattleState scene, ScreenHolder enterListener, ScreenHolder exitListener)
	{
		super(scene, enterListener, exitListener);
		// Offset 0 makes the base read focus from ref 1, and duration 0 turns off the timeout.
		this.widgetOffset = 0;
		this.duration = 0;
	}

	public final void start(boolean immediate)
	{
		this.textField.setText(new ShortString(Utils.textForId(17, -2146041816)));

		this.enterListener.addText(Utils.numberTextAlt(3));

		ScreenHolder listener = this.enterListener;
		listener.setMode(11);

		super.start(immediate);
	}

	public final void createHandle()
	{
		super.createHandle();

		this.textHandle = CacheManager.load(98307);
	}

	public final void finishWithResult(int result)
	{
		this.scene.clearQueues();
		super.finishWithResult(result);
	}

	public final void dispose()
	{
		if (this.hintWidget != null)
		{
			this.hintWidget.setParent(null);

			this.hintWidget = null;
		}

		if (this.textHandle != null)
		{
			// textHandle is released but not nulled here.
			CacheManager.release(this.textHandle);
		}

		super.dispose();
	}

	/**
	 * Both handles must be loaded.
	 */
	public final boolean isHandleReady()
	{

		if (this.textHandle != null)
		{
			if (this.textHandle.isInputReady() && super.isHandleReady())
			{
				return true;
			}

		}
		return false;
	}

	public final void suspend()
	{
		super.suspend();
		// Needs bindWidgets to have run, because hintWidget is used without a null check. The hint
		// goes into the shared sub-screen root, as the panels of the other sub-screens do.
		this.hintWidget.setParent(this.rootWidget);
	}

	public final void markActive()
	{

		BlinkTimer sceneTimer = this.scene.sceneTimer;
		sceneTimer.clearPending();
		Component hint = this.hintWidget;
		hint.setActive(true);
		super.markActive();
	}

	public Component hintWidget;
	public DataWidget textField;
	public StreamSlot textHandle;
}
