/**
 * Runs one battle screen as a byte phase state machine that onDrag advances every frame through
 * processPhase. Phase 1 rebuilds the field and phase 2 waits for its match record and starts it.
 * Phase 7 waits on timer before opening the results sub-screen, phase 8 waits for a sub-screen to
 * load and shows it as phase 5, and phase 9 waits for the pause popup and shows it as phase 6.
 * Only phase 3 is live play, where the field, the key repeater and key input run. Sub-screens of
 * kinds 1 to 5 are opened by openScreen and closed by closeSubScreen, which picks the next step
 * from the kind that closed. Pause requests made during setup are recorded in pauseDeferred and
 * replayed by settleState.
 */
public final class BattleState extends MenuEntity {

	/**
	 * Whether the next sub-screen is started with animation.
	 */
	public boolean animateNext;

	/**
	 * Set when a pause request has to wait until the battle has settled.
	 */
	public boolean pauseDeferred;

	/**
	 * Its frame is switched on and off with the other controls in setControlsEnabled.
	 */
	public Component panel;

	/**
	 * Created only on touch devices by createButtons and detached again in releaseBattle and
	 * onHide.
	 */
	public Component touchPanel;

	/**
	 * The pause menu while it is shown.
	 */
	public MediaHandler popup;

	public OptionItem counterClockwiseButton;

	/**
	 * A SpriteLayer object that controls the sprites of the board.
	 */
	public SpriteLayer cursor;

	public OptionItem softDropButton;

	/**
	 * The sub-screen that is currently open.
	 */
	public ScreenTransition subState;

	public PaletteSprite mapView;

	public Component hud;

	/**
	 * Kind of the open sub-screen (1 to 5), 0 if none.
	 */
	public byte mode;

	public OptionItem leftButton;

	/**
	 * Current phase of the battle state machine.
	 */
	public byte phase;

	public TextFormatterLabel messageLabel;

	public Component gaugeFrame;

	public OptionItem clockwiseButton;

	public RangeList messageBox;

	/**
	 * Bound to one GameField, so initBattle creates a new one with every new field; it receives
	 * keys only in phase 3.
	 */
	public KeyRepeater controller;

	public TextFormatterLabel infoLabel;

	public OptionItem holdButton;

	/**
	 * Reference to the GameField object with all the game data.
	 */
	public GameField battle;

	public Component dropButton;

	/**
	 * Phase 2 sets it back to true so that startBattle resets the field once per match; onShow
	 * also uses it to decide whether a reload is needed.
	 */
	public boolean firstRun;

	public OptionItem rightButton;

	public GameStartup levelPanel;

	/**
	 * Phase restored when the pause menu is closed.
	 */
	public byte previousPhase = 5;

	/**
	 * Set by onShow and consumed once by onResume.
	 */
	public boolean needsReload;

	public TimerPanel timerPanel;

	/**
	 * Wait of phase 7 before the results sub-screen opens; advanced by onDrag.
	 */
	public Timer timer = new Timer();

	public BlinkTimer sceneTimer = new BlinkTimer();

	public BattleState(int id, int resourceId) {
		super(id, resourceId);
		// processPhase opens the results sub-screen in phase 7 once the time fed in by onDrag
		// reaches this limit.
		timer.limit = 1000;

		mode = 0;
		phase = 0;
		firstRun = true;
		frameSkip = 8;
		App.instanceApp().getStore().stopped = false;
	}

	public final void updatePhase() {
		// During setup and while paused, a pause request is only recorded here; settleState
		// carries it out later.
		pauseDeferred = phase == 0
				|| phase == 1
				|| phase == 6
				|| phase == 2;
		// During live play with no pause menu and no arena sub-screen, the pause menu is opened
		// straight away.
		if(!pauseDeferred && popup == null
				&& mode != 5 && phase == 3) {
			hasKey(-21);
		}
		super.updatePhase();
	}

	private void loadMatch() {
		battle.loadMatch();
	}

	public final void onLoad() {
		// The panels must exist before they are prepared, and the field is created only once, but
		// the match is reloaded on every load.
		super.onLoad();
		int version = Sequence.version();
		App.instanceApp().getStore().reader.setVersion(version);

		createPanels();
		timerPanel.prepare();
		levelPanel.prepare();

		if (battle == null) {
			initBattle();
		}
		loadMatch();

		// Reloading while paused goes back to phase 9 with a new popup, so processPhase shows the
		// menu again once it plays.
		if(!firstRun && phase == 6) {
			phase = 9;
			popup = new MediaHandler();
			popup.createPlayer();
		}
	}

	public final void onDrag(int time, int elapsed) {
		// The field and the key repeater advance only while processPhase reports live play.
		if (processPhase()) {
			battle.advance(time, elapsed);
			controller.tick(elapsed);
		}
		if(battle != null && battle.hasMatchRecord()) {
			timerPanel.tick(elapsed);
		}
		// The timer advances in every phase, so phase 7 counts time from its reset in phase 2.
		timer.advance(elapsed);
		super.onDrag(time, elapsed);
	}

	public final boolean hasKey(int action) {
		// Actions not handled here are passed to the parent's hasKey; the result is true if either
		// side handles the action.
		boolean flag = true;
		switch (action) {
			case -69: {
				// selection from the pause menu or from the first sub-screen
				if (popup != null) {
					// The pause menu's score is handled again as an action, so the chosen entry
					// runs through this same switch.
					hasKey(popup.getScore());
					break;
				}
				if (mode == 1) {
					hasKey(((BuildScene) subState).getValue());
				}
				break;
			}
			case -21:
				App.instanceApp().getScoreCounter().setEnabled(true);
				// When the menu is opened again while already paused, the stored phase is kept, so
				// closing it still returns to the phase before the first pause.
				if(phase != 6) {
					previousPhase = phase;
				}
				clearQueues();
				phase = 9;
				popup = new MediaHandler();
				popup.createPlayer();
				break;
			case 3:
			case 4:
			case 5:
				// Passed to the open sub-screen, so one must exist.
				forwardCommand(action);
				break;
			case 11:
				selectDefault();
				break;
			case 12:
				App.instanceApp().getScoreCounter().setEnabled(true);
				// mode is cleared before closePauseMenu so that it does not reopen a sub-screen,
				// and phase 1 then overrides the restored phase, so the next frame rebuilds the
				// battle.
				previousPhase = 5;
				if(subState != null) {
					subState.deactivate();
					disposeSubScreen();
				}
				mode = 0;
				closePauseMenu();
				phase = 1;
				break;
			case 13:
				closePauseMenu();
				break;
			default:
				flag = false;
				break;
		}
		if(!flag && !super.hasKey(action)) {
			return false;
		}
		return true;
	}

	private void releaseBattle() {
		App.instanceApp().getStore().release();
		battle.attach();
		if (cursor != null) {
			cursor.releaseSprites();
		}
		if (dropButton != null && GameField.isTouching()) {
			dropButton.setParent(null);
			touchPanel.setParent(null);
		}
		cursor = null;
	}

	public final void onHide() {
		App app = App.instanceApp();

		app.getStore().release();
		app.getStore().reader.release();
		if (panel != null) {
			panel = null;
		}
		if(gaugeFrame != null) {
			gaugeFrame = null;
		}

		if (popup != null && popup.isPlaying()) {
			popup.release();
		}
		popup = null;

		disposeSubScreen();

		if (timerPanel != null) {
			timerPanel.dispose();
			timerPanel = null;
		}

		if (levelPanel != null) {
			levelPanel.dispose();
			levelPanel = null;
		}

		if (dropButton != null) {
			dropButton.setParent(null);
			dropButton = null;
		}
		if (touchPanel != null) {
			touchPanel.setParent(null);
			touchPanel = null;
		}

		releaseBattle();

		if (messageBox != null) {
			messageBox.clearItems();
		}
		super.onHide();
	}

	/**
	 * Open a sub-screen of the given kind and wait for it to load.
	 */
	private void openScreen(byte kind) {
		// Kinds 1 to 5 are accepted; phase 8 then waits in processPhase until the new sub-screen's
		// handle is ready.
		clearQueues();
		this.mode = kind;
		switch (kind) {
			case 1:
				subState = new BuildScene(this, mainHolder, subHolder);
				break;
			case 2:
				subState = new ClearScreen(this, mainHolder, subHolder);
				break;
			case 3:
				subState = new SoundTransition(this, mainHolder, subHolder);
				break;
			case 4:
				subState = new ResultState(this, mainHolder, subHolder);
				break;
			case 5:
				subState = new ArenaScene(this, mainHolder, subHolder);
				break;
			default:
				break;
		}
		phase = 8;
		App.instanceApp().getScoreCounter().setEnabled(true);
		subState.createHandle();
	}

	public final void clearQueues() {
		mainHolder.setMode(0);
		subHolder.setMode(0);
	}

	/**
	 * Show the quick message for the given action.
	 *
	 * @param actionID
	 *            The action whose message is shown, or -1 for no message.
	 */
	public final void queueAction(int actionID) {
		if (actionID != -1) {
			// Message indexes start at 10, so action 2 shows message 12; the field's timer is
			// reset at the same time.
			showMessage(10 + actionID);
			battle.resetTimer();
		}
	}

	public final boolean isMessageDone() {
		// False only while the box exists, has no ranges and is shorter than 500; with no box this
		// counts as done.
		if(messageBox != null && messageBox.hasNoRanges()
				&& messageBox.length < 500) {
			return false;
		}
		return true;
	}

	public final void setupTiles() {
		GameField battle = this.battle;

		// The saved piece is drawn at node level 3 and the current piece at level 1; peekPiece
		// uses level 2 for the next piece.
		cursor.updateNode(battle.savedPiece, (byte) 3);
		cursor.setNodeLevel(battle.currentPiece, (byte) 1);
	}

	private void updateInfo() {
		infoLabel.setText(battle.openStore());
	}

	public final void onTick() {
		App app = App.instanceApp();
		AudioState store = app.getStore();
		// Starts entry 2 plus the progress mode, so progress mode 1 starts entry 3; this is
		// skipped while sub-screens 2, 3 or 5 are open.
		if (store.reader.isReady()
				&& mode != 2
				&& mode != 3
				&& mode != 5) {
			store.start(2 + app.getProgress().mode, true);
		}
	}

	/**
	 * Load the message with the given index into the message box and show it.
	 *
	 * @param msgidx
	 *            The index of the message to use.
	 */
	private void showMessage(int msgidx) {
		messageBox.reset();
		// The length is cleared before the new text is set and the box is restarted.
		messageBox.length = 0;
		setMessage(ShortString.from(resources.readInt(msgidx)));
		messageBox.refresh();
		messageBox.start();
	}

	private void setMessage(ShortString text) {
		messageLabel.setText(text);
		// Each text line takes 15 units of height, so three lines give 45, and the width stays
		// fixed at 130.
		short height = (short) (15 * messageLabel.lineCount);
		gaugeFrame.setSize((short) 130, height);
		gaugeFrame.getChild(0).setSize((short) 130, height);
		hud.setSize((short) 130, height);
		hud.setEnabled(true);
	}

	private void resetBattle() {
		// Phase 2 then waits until the new field has a match record before starting it.
		App.instanceApp().resetSession();
		releaseBattle();
		controller = null;
		initBattle();
		loadMatch();
		phase = 2;
	}

	private void initBattle() {
		battle = App.instanceApp().getFieldFactory().next();
		controller = new KeyRepeater(battle);
	}

	public final void peekPiece() {
		PathWalker next = battle.peekPiece();
		if (next != null) {
			cursor.updateNode(next, (byte) 2);
		}
	}

	/**
	 * Continue after the battle has ended: open the first sub-screen, or
	 * record the score and go on depending on the records.
	 */
	private void continueAfterBattle() {
		// A field that is not delayed opens the first sub-screen; otherwise the final score is
		// appended to the progress sequence.
		if (!battle.isDelayed()) {
			openScreen((byte) 1);
			return;
		}
		Sequence seq = App.instanceApp().getProgress();
		seq.append(battle.finalScore);
		// Once the sequence is full it advances and is committed; for player mode 0 either action
		// 23, which the parent's hasKey handles, or the arena sub-screen follows. A sequence that
		// is not full goes back to phase 1 for the next battle.
		if (seq.isFull()) {
			seq.advance();
			App.instanceApp().commit();
			if (App.instanceApp().getPlayer().mode == 0) {
				if (seq.shouldChange()) {
					hasKey(23);
					return;
				}
				openScreen((byte) 5);
			}
			return;
		}
		phase = 1;
	}

	private void selectDefault() {
		forwardCommand(0);
	}

	private void resetInput() {
		controller.reset();
		battle.setSoftDrop(false);
	}

	public final void tryStartAnimation() {
		if (!battle.isAvailable()) {
			return;
		}

		levelPanel.enterVictory();
	}

	public final boolean isReady() {
		App app = App.instanceApp();
		// While paused (phase 6) the screen also counts as ready only when the popup is playing.
		if (!super.isReady()
				|| battle == null
				|| !battle.hasMatchRecord()
				|| !timerPanel.isActive()
				|| !levelPanel.isActive()
				|| !app.getStore().reader.isReady()
				|| (phase == 6 && !popup.isPlaying())) {
			return false;
		}
		return true;
	}

	/**
	 * Close the current sub-screen and continue according to its kind.
	 */
	public final void closeSubScreen(int cmdCode) {
		byte oldMode = mode;
		// mode is cleared before disposal, so later code sees no open sub-screen.
		mode = 0;

		Game.instance().setLayer(rootWidget);
		disposeSubScreen();
		App app = App.instanceApp();
		app.getLevelSelector().show(2);

		// The results sub-screen resumes play, kinds 2 and 3 continue after the battle, and kind 5
		// and the rest restart on command 3 or otherwise pass action 27 or -63 to the parent's
		// hasKey.
		if (oldMode == 4) {
			resumeGame();
		} else if (oldMode != 2 && oldMode != 3) {
			if (oldMode == 5) {
				if (cmdCode == 3) {
					phase = 1;
				} else {
					hasKey(27);
				}
			} else if (cmdCode == 3) {
				phase = 1;
			} else {
				hasKey(-63);
			}
		} else {
			continueAfterBattle();
		}
		resetInput();
	}

	/**
	 * Advance the phase state machine.
	 *
	 * @return True while the battle itself is running.
	 */
	private boolean processPhase() {

		// Phases 5 and 6 fall to the default case and wait for input from the sub-screen or the
		// pause menu.
		boolean isDone = false;
		switch (phase) {
			case 1:
				resetBattle();
				break;
			case 2:
				if (battle.hasMatchRecord()) {
					// Setting firstRun here makes startBattle reset the field for this match.
					firstRun = true;
					levelPanel.start();
					startBattle();
					settleState();
					phase = 7;
					// The timer is reset after settleState, so phase 7 counts from here.
					timer.reset();
				}
				break;
			case 3:
				isDone = true;
				break;
			case 4:
				if (battle.isDelayed()) {
					openScreen((byte) 2);
					break;
				}
				openScreen((byte) 3);
				break;
			case 7:
				if (timer.finished) {
					openScreen((byte) 4);
				}
				break;
			case 8:
				if (subState.isHandleReady()) {
					// The widgets are bound and suspended before showSubScreen attaches and starts
					// them.
					App.instanceApp().getScoreCounter().setEnabled(false);
					subState.bindWidgets();
					subState.suspend();
					showSubScreen();
				}
				break;
			case 9:
				if (popup.isPlaying()) {
					App.instanceApp().getScoreCounter().setEnabled(false);
					showPauseMenu();
				}
				break;
			default:
				break;
		}
		return isDone;
	}

	public final void enterResults() {
		// On the next frame phase 4 opens sub-screen 2 or 3, depending on whether the field is
		// delayed.
		phase = 4;
		if (battle.hasTimer) {
			timerPanel.showTime(battle.threshold);
		}
	}

	public final void onInit() {
		super.onInit();
		messageBox = RangeList.readFrom(resources.readInt(8));
		timerPanel.init();
		levelPanel.init();
		infoLabel = TextFormatterLabel.create(resources.readInt(24));
		messageLabel = TextFormatterLabel.create(resources.readInt(27));
		hud = Component.create(resources.readInt(25));
		Component.create(resources.readInt(23)).clearSelected();

		panel = Component.create(resources.readInt(6));
		gaugeFrame = Component.create(resources.readInt(26));

		short[] palette = Vec3.asShortArray(resources.readInt(3));
		mapView = PaletteSprite.fromObject(resources.readInt(4));
		mapView.setPalette(palette);
		PaletteSprite.fromObject(resources.readInt(7)).setPalette(palette);
		counterClockwiseButton = OptionItem.cast(resources.readInt(30));
		clockwiseButton = OptionItem.cast(resources.readInt(31));
		leftButton = OptionItem.cast(resources.readInt(32));
		rightButton = OptionItem.cast(resources.readInt(33));
		softDropButton = OptionItem.cast(resources.readInt(34));
		holdButton = OptionItem.cast(resources.readInt(29));
	}

	public final void onResume() {
		super.onResume();
		Style style = Style.create(resources.readInt(36));
		mainHolder.getWindow().setStyle(style);
		subHolder.getWindow().setStyle(style);
		// Deferred pauses are replayed before a pending reload is restored, which is why
		// settleState skips them when needsReload is set.
		settleState();
		if (needsReload) {
			needsReload = false;
			restoreField();
		}
		App.instanceApp().getScoreCounter().setRange((short) 108, (short) 188);
	}

	private void createPanels() {
		timerPanel = new TimerPanel();
		levelPanel = new GameStartup();
	}

	private void startBattle() {
		GameField battle = this.battle;
		// Both panels are pointed at the current field before they attach to this screen.
		battle.onUpdate();
		timerPanel.battle = battle;
		levelPanel.battle = battle;
		resetInput();

		Game.instance().setTile(16, 0);
		Game.instance().setTile(15, 0);

		// The cursor is built from this field's board, so setupTiles and peekPiece need
		// startBattle to run first.
		cursor = new SpriteLayer(battle.board);
		cursor.setSource(resources);
		hud.setEnabled(false);
		if (GameField.isTouching()) {
			createButtons();
		}
		timerPanel.attachGame(this);
		if(battle.isAvailable()) {
			levelPanel.attachGame(this);
		}

		updateInfo();
		if (firstRun) {
			firstRun = false;
			battle.reset();
		}

		// A field that has already started, outside the pause phases, goes to phase 7 with the
		// controls off.
		if (phase != 9
				&& phase != 6 && this.battle.isStarted()) {
			setControlsEnabled(false);
			phase = 7;
		}

		tryStartAnimation();
		peekPiece();
		battle.attachGame(this);
	}

	private void settleState() {
		onTick();

		timer.markStopped();

		// A deferred pause is carried out at most once.
		if (pauseDeferred) {
			pauseDeferred = false;
			// A postponed pause is dropped when a reload is pending; restoreField reopens the
			// menu in phase 6 instead.
			if (!needsReload) {
				hasKey(-21);
			}
		}
	}

	private void restoreField() {
		battle.restore();
		if (phase == 6) {
			showPauseMenu();
		}
	}

	private void resumeGame() {
		mainHolder.setEnabled(false);
		setControlsEnabled(true);
		// Phase 3 is the only phase in which processPhase lets the field and keys run.
		phase = 3;
		battle.resume();
	}

	public final void refreshTimer() {
		// Only resets when no interactive sub-screen and no pause menu are open.
		if ((subState == null || !subState.isInteractive()) && popup == null) {
			timer.reset();
		}
	}

	public final boolean handleKeyPress(int key) {
		boolean handled = false;
		// Keys reach the key repeater only during live play; otherwise they go to the parent.
		if (phase == 3 && controller.pressKey(key)) {
			handled = true;
		}
		if (handled) {
			return true;
		}
		return super.handleKeyPress(key);
	}

	public final boolean handleKeyRelease(int key) {
		boolean handled = false;
		if (phase == 3 && controller.releaseKey(key)) {
			handled = true;
		}
		if (handled) {
			return true;
		}
		return super.handleKeyRelease(key);
	}

	private void showPauseMenu() {
		setControlsEnabled(false);
		battle.pause();
		// An open sub-screen is torn down, but mode is kept so that closePauseMenu can reopen it.
		if (subState != null) {
			subState.deactivate();
			disposeSubScreen();
		}
		// The main holder sends -69 to pick the menu entry and the sub holder sends 13 to resume.
		if (rootWidget.isShown() && popup.isPlaying()) {
			popup.open();
			popup.attachTo(rootWidget);
			popup.reset();
			mainHolder.addText(Utils.numberTextAlt(1));
			mainHolder.setMode(-69);
			subHolder.addText(Utils.numberTextAlt(0));
			subHolder.setMode(13);
		}
		App.instanceApp().getLevelSelector().show(3);
		phase = 6;
	}

	/**
	 * Close the pause menu and return to the phase before it.
	 */
	private void closePauseMenu() {
		// Needs a popup to be present, since it is stopped and released below.
		timer.reset();
		phase = previousPhase;
		Game.instance().setLayer(rootWidget);
		popup.stopPlayback();
		mainHolder.setEnabled(false);
		// The sub holder goes back to sending -21, so the pause request is available again.
		subHolder.addText(Utils.numberTextAlt(2));
		subHolder.setMode(-21);
		App.instanceApp().getLevelSelector().show(2);
		// A sub-screen open before the pause is reopened with animation; the controls come back
		// only when returning to live play.
		if (mode != 0) {
			animateNext = true;
			openScreen(mode);
		} else if (previousPhase == 3) {
			setControlsEnabled(true);
		}
		resetInput();
		Collector.instance().begin();
		popup.release();
		popup = null;
		Collector.instance().end();
	}

	private void setControlsEnabled(boolean enabled) {
		// The cursor and panel must already exist, which startBattle and onInit provide.
		if (dropButton != null) {
			dropButton.setEnabled(enabled);
		}
		panel.frame.setEnabled(enabled);
		timerPanel.setEnabled(enabled);
		levelPanel.setEnabled(enabled);
		cursor.setSpritesVisible(enabled);
		setButtonsEnabled(enabled);
	}

	private void disposeSubScreen() {
		// The sub-screen is disposed only when its handle is ready, but the reference is always
		// cleared.
		if (subState != null && subState.isHandleReady()) {
			subState.dispose();
		}
		subState = null;
	}

	private void showSubScreen() {
		battle.pause();
		subHolder.addText(Utils.numberTextAlt(2));
		subHolder.setMode(-21);
		subState.attach(rootWidget);
		subState.start(animateNext);
		// The animation flag applies to one sub-screen only.
		animateNext = false;
		setControlsEnabled(false);
		App.instanceApp().getLevelSelector().show(3);
		phase = 5;
	}

	private void forwardCommand(int action) {
		subState.handleAction(action);
	}

	public final Component getRoot() {
		return rootWidget;
	}

	private void setButtonsEnabled(boolean enabled) {
		counterClockwiseButton.setEnabled(enabled);
		clockwiseButton.setEnabled(enabled);
		leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		softDropButton.setEnabled(enabled);
	}

	private void createButtons() {

		Component panel = Component.create(resources.readInt(0));

		dropButton = Component.create(resources.readInt(5));
		dropButton.setParent(panel);

		this.touchPanel = Component.create(resources.readInt(47));
		this.touchPanel.setParent(panel);

		PathWalker savedPiece = battle.savedPiece;
		if (savedPiece != null) {
			cursor.updateNode(savedPiece, (byte) 3);
		}
	}

	public final boolean onKey(Element element, int keyCode, int keyState) {
		boolean processed = true;
		GameField battle = this.battle;
		// Only key code -125 is handled here; everything else goes to the parent.
		if (keyCode == -125) {
			int slot = 0;

			// Left and right go through handleKeyPress and handleKeyRelease, so they take effect
			// only in phase 3.
			if (element == leftButton) {
				slot = 3;
			} else if (element == rightButton) {
				slot = 4;
			}

			if(slot != 0) {
				if (keyState == 1) {
					handleKeyPress(slot);
				} else {
					handleKeyRelease(slot);
				}
			} else if(element == softDropButton) {
				// While the field cannot drop, the event is still consumed and not passed on.
				if (battle.canDrop()) {
					if (keyState == 1) {
						battle.setSoftDrop(true);
					} else {
						battle.setSoftDrop(false);
					}
				}
			} else if (keyState == 1) {
				if(battle.canDrop()) {
					if (element == counterClockwiseButton) {
						battle.handleInput(3);
					} else if (element == clockwiseButton) {
						battle.handleInput(2);
					} else if (element == holdButton) {
						battle.holdPiece();
					} else if (element == leftButton) {
						battle.handleInput(0);
					} else if (element == rightButton) {
						battle.handleInput(1);
					} else if(element == dropButton) {
						battle.hardDrop();
					} else {
						processed = false;
					}
				}
			} else{
				processed = false;
			}
		} else {
			processed = false;
		}
		if(!processed && !super.onKey(element, keyCode, keyState)) {
			return false;
		}
		return true;
	}

	public final void onShow() {
		super.onShow();
		// Every show after the first needs a reload, which onResume carries out through
		// restoreField.
		boolean reload = !firstRun;
		needsReload = reload;
		startBattle();
	}

	public final void onSuspend() {
		super.onSuspend();
	}
}
