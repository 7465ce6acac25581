/**
 * Shows the results sub-screen for the owning battle screen. createHandle requests a cache
 * resource into slot, and isHandleReady stays false until that stream is readable and the parent
 * is ready. bindWidgets then reads the panel and both labels from the stream, and suspend attaches
 * the panel to the root. start fills the labels from the battle's stores and binds the enter
 * holder to command 11, which the battle screen turns into the default selection. dispose detaches
 * the panel and releases the slot.
 */
public final class ResultState extends ScreenTransition {

	public StreamSlot slot;
	public Component panel;
	public TextFormatterLabel subtitleLabel;
	public TextFormatterLabel titleLabel;



	public ResultState(BattleState owner, ScreenHolder leftHolder,
					   ScreenHolder rightHolder) {
		super(owner, leftHolder, rightHolder);
		widgetOffset = 0;
		duration = 0;
	}

	public final void start(boolean animate) {
		GameField battle = scene.battle;

		subtitleLabel.setText(battle.openStore());
		titleLabel.setText(battle.openStoreB());

		enterListener.addText(Utils.numberTextAlt(3));
		enterListener.setMode(11);
		super.start(animate);
	}

	public final void createHandle() {
		super.createHandle();
		slot = CacheManager.load(163845);
	}

	public final void bindWidgets() {
		super.bindWidgets();
		DataReader source = slot.input;
		panel = Component.create(source.readInt(0));
		subtitleLabel = TextFormatterLabel.create(source.readInt(1));
		titleLabel = TextFormatterLabel.create(source.readInt(2));
	}

	public final void dispose() {
		if (panel != null) {
			panel.setParent(null);
			panel = null;
		}

		if(slot != null) {
			CacheManager.release(slot);
		}
		super.dispose();
	}

	public final boolean isHandleReady() {
		if(slot != null
				&& slot.isInputReady()
				&& super.isHandleReady()) {
			return true;
		}
		return false;
	}

	public final void suspend() {
		super.suspend();
		panel.setParent(rootWidget);
	}

	public final void onReady() {
		super.onReady();
		if (panel != null) {
			// The panel stays disabled until markActive enables it.
			panel.setEnabled(false);
		}
	}

	public final void markActive() {
		// Resets the owner's timer as the results become active.
		scene.timer.reset();
		panel.setEnabled(true);
		super.markActive();
	}
}
