/**
 * This class describes the game running in the running game screen.
 */
public abstract class GameField {
	// Set after the current piece was landed instantly
	public boolean hardDropped;
	public boolean tSpin;
	
	public int recordSize = -1;
	public int spawnMode = -1;
	public int budget;
	public int lockCount;
	public StreamSlot pieces;
	public SpriteLayer mover;
	public GameMap board;
	public RingBuffer queue;
	public PathWalker currentPiece, ghostPiece, savedPiece;
	public Level levelState;
	public StartState startState;
	public PauseMenu pauseMenu;
	public SoftDropState softDropState;
	public WaitState waitState;
	public ActiveMode activeMode;
	public LockState lockState;
	public SpecialState specialState;
	public HardDropState hardDropState;
	public EndState endState;
	public Panel activeState;
	public int threshold;
	
	public BattleState game;
	
	// Leveling data
	public int level = 1, dropTimer, fallDelay, fastFallDelay, mapId;
	
	public int lockDelay = 19, countdown, moveCharges, pressure, finalScore = -1, fallStep;
	public boolean goalReached, exceeded, forced;
	public boolean spawnBlocked;
	public boolean hasTimer;
	public boolean swapAllowed = true;
	
	public int phase = 0;	// field phases
	
	// Animation data
	public int[] positions = new int[2];
	public int animIndex = -1;
	
	public GameField() {
		board = new GameMap(this);
		initStates();
		tSpin = false;
	}
	
	/**
	 * Drop period in milliseconds per level; levels outside 1 to 15 give 0.
	 */
	public static int getFallSpeed(int level) {
		switch(level) {
		case 1: return 1000; case 2: return 900; case 3: return 800; 
		case 4: return 700; case 5: return 600; case 6: return 450; 
		case 7: return 320; case 8: return 220; case 9: return 150; 
		case 10: return 100; case 11: return 85; case 12: return 70; 
		case 13: return 55; case 14: return 40; case 15: return 30;
		}
		return 0;
	}
	
	public final void enterWait() {
		switchState((byte)2);
	}
	
	/**
	 * This method is called after a new piece has spawned. Subclasses may override it.
	 */
	public void onStart() {}
	
	/**
	 * This method updates the swap availability.
	 */
	public final void updateSwapFlag() { 
		swapAllowed = (peekPiece() != null || savedPiece != null); 
	}
	
	/**
	 * This method returns true if the current piece can be dropped: the countdown hasn't run out, state 4 or 5 is active, the piece isn't moving and no instant landing is pending.
	 */
	public final boolean canDrop() { 
		byte state = getState();
		return (!isTimeUp() && (state == 4 || state == 5) && 
			!currentPiece.moving && !hardDropped); 
	}
	
	/**
	 * This method instantly lands the tile being moved at its current shadow position.
	 */
	public final void hardDrop() {
		if (getState() != 4) return;
		// Set the hard drop flag
		hardDropped = true;
		// Move tile to the shadow
		landPiece(currentPiece);
		releaseGhost();
		pickStateAfterMove();
	}
	
	/**
	 * This method sets the fast fall flag.
	 */
	public final void setSoftDrop(boolean mode) {
		if (currentPiece == null) return;
		// Pressure starts at the fast fall delay, never below 30.
		if (mode) pressure = clampDelay(fastFallDelay);
		currentPiece.finished = mode;
	}
	
	/**
	 * This method computes the final score, the rank reached, if the field is delayed.
	 */
	public final void checkLockTimer() {
		if (isDelayed()) computeTarget();
	}
	
	/**
	 * This method swaps the moving piece with the saved piece if swapping is allowed.
	 */
	public final void holdPiece() {
		if (swapAllowed && (getState() == 4 || getState() == 5)) {
			releaseGhost();
			swapPiece();
		}
	}
	
	/**
	 * This method moves (actions 0 and 1) or turns (actions 2 and 3) the current piece.
	 */
	public final void handleInput(int action) {
		int x, y;
		
		switch (action) {
		case 0:
		case 1:
			int deltaX = (action == 0 ? -1 : 1);
			// The move is applied only when collidesAt returns true for the offset, so that result
			// means the spot is free.
			if (moveCharges > 0 && currentPiece.collidesAt(deltaX, 0)) {
				tSpin = false;
				
				currentPiece.moveBy(deltaX, 0);
				// Each move uses a charge, and the countdown resets only while charges remain;
				// after 15 moves it keeps running.
				if (--moveCharges > 0) resetTimeout();
			}
			syncGhostPosition();
			break;
		case 2:
		case 3:
			x = currentPiece.posX;
			y = currentPiece.posY;
			
			boolean clockwise = action == 2;
			boolean rotated = moveCharges > 0 && currentPiece.turn(clockwise);
			boolean moved = currentPiece.posX != x || currentPiece.posY != y;
			
			if (rotated) {
				// tSpin is set again only by a turn into direction 5 that stays in place
				// against at least three diagonal cells.
				if (currentPiece.getDirection() == 5) {
					if (!moved && isTouchingStack()) tSpin = true;
					else tSpin = false;
				}
				
				if (--moveCharges > 0) resetTimeout();
			}
			
			syncGhost();
			break;
		}
	}
	
	/**
	 * This method returns true if at least three of the four diagonal cells around the current piece are occupied.
	 */
	public final boolean isTouchingStack() {
		PathWalker piece = currentPiece;
		int x = piece.posX;
		int y = piece.posY;
		
		// Keeps the diagonal checks inside columns 0 to 9 and below row 40, so x-1, x+1 and y+1
		// stay on the board.
		if (x >= 1 && x < 9) {
			if (y < 39) {
				boolean up_left = board.isOccupied(x - 1, y + 1);
				boolean up_right = board.isOccupied(x + 1, y + 1);
				boolean down_left = board.isOccupied(x - 1, y - 1);
				boolean down_right = board.isOccupied(x + 1, y - 1);
				int count = 0;
				
				if (up_left) count++;
				if (up_right) count++;
				if (down_left) count++;
				if (down_right) count++;
				if (count >= 3) return true;
				return false;
			}
		}
		
		return false;
	}
	
	public final void markDone() {
		forced = true;
		goalReached = true;
	}
	
	public final boolean isDelayed() {
		updateGoalReached();
		// A forced finish keeps goalReached set even when updateGoalReached just cleared it.
		if (forced) goalReached = true;
		return goalReached;
	}
	
	public abstract int getSlot();
	
	public abstract int getPackId();
	
	/** Column of the wall left of the part of the board in play (GameMap.minX). */
	public int getNextIndex() { return -1; }
	
	/** Column of the wall right of the part of the board in play (GameMap.maxX). */
	public int getMaxHeight() {
		return 10;
	}
	
	/** Row below the board, the floor (GameMap.maxY). */
	public static int getBaseHeight() {
		return 40;
	}
	
	/** Column where new pieces start (GameMap.getCenterX). */
	public int getRowCount() {
		return 4;
	}
	
	public static int getLevelCount() {
		return 9;
	}
	
	public static boolean canUseBonus() {
		return true;
	}
	
	public boolean canUseLock() {
		return canUseBonus();
	}
	
	public ShortString openStoreB() {
		return new ShortString(Utils.numberTextAlt(getRecordId()));
	}
	
	public abstract int getRecordId();
	
	public final ShortString openStore() {
		return Utils.numberTextAlt(getPackId());
	}
	
	public boolean isAvailable() { return true; }
	
	/**
	 * This method sets phase 7 if the field is delayed and notifies the game.
	 */
	public void updatePhase() {
		if (isDelayed()) phase = 7;
		
		game.tryStartAnimation();
	}
	
	/**
	 * This method pauses state 2 if it is active.
	 */
	public final void pause() {
		if (getState() == 2) pauseMenu.pause();
	}
	
	/**
	 * This method starts the field if it is still in state 1; a paused field goes on by itself.
	 */
	public final void resume() {
		if (isStarted()) enterWait();
	}
	
	/**
	 * This method gives the pieces of every layer to the sprite layer again, after it was made anew.
	 */
	public final void restore() {
		for (byte level = 0; level < 4; level++) mover.updateAll(board.pieceList, level);
	}
	
	/**
	 * This method updates the current state after the change of tile position.
	 */
	public void pickStateAfterMove() {
		if (currentPiece.getShapes() != null) setState((byte)5);
		else setState((byte)6);
	}
	
	/** Passes the given state to the active state. */
	public final void setState(byte state) {
		activeState.requestState(state);
	}
	
	/** This method performs tile landing on the shadow. */
	public final void landPiece(PathWalker shadow) {
		if (ghostPiece != null) {
			// Move tile to the shadow position
			shadow.setPosition(ghostPiece.posX, ghostPiece.posY);
		} else {
			// Drop the tile on the floor
			while (shadow.collidesAt(0, 1)) shadow.moveBy(0, 1);
		}
		
		// Set countdown
		countdown = 0;
	}
	
	/**
	 * This method resets the budget, the tile queue and the fall delay.
	 */
	public void reset() {
		this.budget = this.lockCount;
		initQueue();
		
		recalcFallDelay();
	}
	
	/** This method passes the given tile to the board. */
	public final void addToBoard(PathWalker placementPiece) {
		board.addPiece(placementPiece);
	}
	
	/** This method forces the field to take the next tile from the tile queue. */
	public final PathWalker nextPiece() {
		currentPiece = queue.peekEmpty();
		// Raises the new piece to level 1 before reset so it draws above the board.
		game.cursor.setNodeLevel(currentPiece, (byte)1);
		currentPiece.reset();
		return currentPiece;
	}
	
	/** This method spawns a new tile. */
	public final void spawn() {
		hardDropped = false;
		
		// A blocked spawn ends the field with phase 1 and state 10; otherwise full rows clear and
		// are counted.
		spawnBlocked = currentPiece.updateShapes();
		
		if (spawnBlocked) {
			phase = 1;
			setState((byte)10);
		} else {
			onStart();
			resetBoard();
		}
		
		releaseGhost();
	}
	
	public final void reduceBudget() {
		// Rows count when they leave the board: full rows that stay (BagItem's bag timer still
		// running) are counted by a later lock, once.
		int rows = canUseLock() ? this.fallStep : 0;
		budget -= rows;
		// The budget never goes below 0, which is where updateGoalReached treats a locked field as
		// having reached its goal.
		budget = MathUtils.max(budget, 0);
	}
	
	public final void commit() {
		SettingsRecord p = App.instanceApp().getPlayer();
		boolean shadow = p.enabled;
		
		if (ghostPiece == null) {
			// Show the ghost piece if the configuration allows
			if (shadow && currentPiece != null && !currentPiece.moving) {
				placeGhost();
				mover.setNodeLevel(ghostPiece, (byte)1);
			}
		} else if (!shadow) {
			releaseGhost();
		} else if (currentPiece != null && !currentPiece.moving) {
			mover.setNodeLevel(ghostPiece, (byte)1);
		}
		
		// Update cursor
		EntityList nodes = this.board.pieceList;
		this.mover.updateAll(nodes, (byte)1);
		nodes.flush();
		byte condition = getState();
		// A piece landed instantly moves from state 4 or 5 to state 5 or 6 only after the board
		// list is flushed.
		if (hardDropped && (condition == 4 || condition == 5)) pickStateAfterMove();
	}
	
	/**
	 * This method updates the state.
	 */
	public void advance(int time, int delta) {
		byte activeStateId = activeState.getStateId();
		
		if (activeStateId != 2) {
			// The timer advances even for large frames; only the delta passed to the state is
			// capped at 125.
			if (phase == 0) dropTimer += delta;
			
			if (delta > 125) delta = 125;
			
			if (hasTimeLimit() && !exceeded && dropTimer >= threshold) {
				exceeded = true;
				// Time running out doesn't interrupt states 5, 6 or 8; checkPhaseEnd can set phase
				// 6 later.
				if (activeStateId != 5 && activeStateId != 6 && activeStateId != 8) {
					phase = 6;
					setState((byte)10);
				}
			}
		}
		
		activeState.update(time, delta);
	}
	
	/**
	 * This method updates the flag field that indicates if a delay must be used.
	 */
	public void updateGoalReached() {
		if (isLocked()) goalReached = (budget <= 0);
		else goalReached = exceeded;
	}
	
	/**
	 * This method checks if the game field must be updated according to the the current phase state.
	 */
	public final void checkPhaseEnd() {
		int nextPhase = 0;
		
		if (hasPhase()) nextPhase = 7;
		// Phase 7 takes priority over the time limit phase 6.
		if (nextPhase == 0 && exceeded && hasTimeLimit()) nextPhase = 6;
		
		if (nextPhase != 0) phase = nextPhase;
	}
	
	/**
	 * This method updates the phase and notifies the game.
	 */
	public final void refreshPhase() {
		checkPhaseEnd();
		updatePhase();
	}
	
	/**
	 * This method updates the spin animation index from the cleared row count.
	 */
	public final void updateSpin() {
		int rows = canUseLock() ? fallStep : 0;
		boolean spin = tSpin;
		animIndex = -1;
		
		// Set animation frame
		switch (rows) {
		case 0:
			if (spin) animIndex = 0;
			break;
		case 1:
			if (spin) animIndex = 1;
			break;
		case 2:
			if (spin) animIndex = 2;
			break;
		}
		
		if (rows >= 4) {
			if (getSlot() == 2) {
				if (board.countFullRows() >= 4) animIndex = 3;
			} else {
				animIndex = 3;
			}
		}

		// Only rows with tSpin set, or four rows, keep a spin streak; a plain clear breaks it and
		// an empty drop leaves it.
		if (animIndex != 3 && (!spin || rows <= 0)) {
			if (rows != 0) spinPending = false;
			return;
		}
		
		// A second spin in a row uses frames 3 and up; e.g. two rows repeated gives 5.
		if (spinPending) animIndex += 3;
		spinPending = true;
	}
	
	public final void resetTimer() { animIndex = -1; }
	public final boolean hasMatchRecord() {
		if (pieces != null && pieces.isInputReady()) return true;
		return false;
	}
	
	/** This method loads game settings from the given record. */
	public final void loadMatchRecord(int slot) {
		DataReader r = pieces.input;
		// Each slot holds recordSize ints: level, threshold, then two positions.
		int offset = slot * recordSize;
		
		// Get level configuration
		this.setLevel(r.getInt(0 + offset));
		this.threshold = r.getInt(1 + offset);
		this.hasTimer = hasTimeLimit();
		
		// Get positions
		for (int i = 0; i < 2; i++) this.positions[i] = r.getInt(2 + i + offset);
	}
	public boolean spinPending;
	
	public final byte getState() { return activeState.getStateId(); }
	public final boolean hasPhase() {
		if (phase != 0) return true;
		return false;
	}
	
	/** Returns true if state 1 is active. */
	public final boolean isStarted() {
		if (getState() == 1) return true;
		return false;
	}
	
	public static boolean supportsHold() { return true; }
	
	public static boolean isPlayable() { return true; }
	
	public static boolean isActive() { return true; }
	
	/** Returns true on a touch screen, where the field gets its on-screen buttons. */
	public static boolean isTouching() { return tetrispop.gameCanvas.hasPointerEvents(); }
	
	/** Returns true once the match records are loaded. */
	public boolean isReady() { return hasMatchRecord(); }
	
	/** Resets the countdown and the move charges. */
	public final void resetTimers() {
		resetTimeout();
		resetMoveCharges();
	}
	
	/** Resets the countdown. */
	public final void resetTimeout() { countdown = 500; }
	/** Returns true if the countdown value equals or less than 0 or false otherwise. */
	public final boolean isTimeUp() {
		if (countdown <= 0) return true;
		return false;
	}
	/** Adds the given value to the countdown. */
	public final void addTimer(int delta) { countdown += delta; }
	
	/** Resets the pressure value. */
	public final void mult() { pressure = 0; }
	/** Increases the pressure value by the given amount. */
	public final void addPressure(int delta) {
		pressure += delta;
	}
	
	/** This method returns the time period between two tile drops in milliseconds. */
	public final int getDelay() {
		int delay = (currentPiece.finished ? fastFallDelay : fallDelay);
		return clampDelay(delay);
	}
	
	/** This method resets tile moving limit to its original value. */
	public final void resetMoveCharges() { moveCharges = 15; }
	
	/** This method returns true if a lock count is set. */
	public final boolean isLocked() {
		if (lockCount != 0) return true;
		return false;
	}
	/** This method recomputes the time period between drops based on the current level. */
	public final void recalcFallDelay() {
		this.fallDelay = getFallSpeed(this.level);
	}
	
	/** This method returns true if a threshold is set. */
	public final boolean hasTimeLimit() {
		if (threshold != 0) return true;
		return false;
	}
	
	/** Releases the board, the queue and the states. */
	public final void release() {
		// Release memory
		board = null;
		queue = null;
		
		clearStates();
	}
	
	public void attach() {
		if (board != null) board.release();
		
		if (pieces != null) {
			CacheManager.release(pieces);
			pieces = null;
		}
		
		game = null;
		mover = null;
	}
	
	/** This method clears the current piece if it has no shapes. */
	public void clearDropIfEmpty() {
		if (currentPiece != null && currentPiece.getShapes() == null) currentPiece = null;
	}
	
	/** Adds the ghost tile to the field and sets its position and image according to the given moving tile. */
	public final void placeGhost() {
		// The board gets the old ghost reference, which is null the first time, before the new one
		// is made.
		addToBoard(ghostPiece);
		
		// Add shadow
		ghostPiece = board.createPiece(currentPiece.getDirection());
		syncGhost();
		
		// Set ghost shape
		Piece piece = ghostPiece.getShapes();
		
		while (piece != null) {
			// Shape 7 marks every cell of the ghost.
			piece.setShape((byte)7);
			piece = piece.nextPiece;
		}
		
		syncGhostPosition();
	}
	
	/** Releases the ghost tile. */
	public final void releaseGhost() {
		if (ghostPiece != null) {
			board.pieceList.remove(ghostPiece);
			ghostPiece = null;
		}
	}
	
	/** Restores the ghost tile if a tile exists. */
	public final void syncGhost() {
		SettingsRecord p = App.instanceApp().getPlayer();
		
		if (p.enabled && ghostPiece != null) {
			ghostPiece.step = currentPiece.step;
			syncGhostPosition();
		}
	}
	
	/** Restores the ghost tile position if a tile exists. */
	public final void syncGhostPosition() {
		SettingsRecord p = App.instanceApp().getPlayer();
		
		if (p.enabled && ghostPiece != null) {
			// Set ghost position
			int x = currentPiece.posX, y = currentPiece.posY;
			
			ghostPiece.setPosition(x, y);
			
			// Simulate the tile falling down
			while (ghostPiece.collidesAt(0, 1)) ghostPiece.moveBy(0, 1);
		}
	}
	
	/** This method returns true if the game's message isn't done or false otherwise. */
	public boolean isNotFinished() {
		if (!game.isMessageDone()) return true;
		return false;
	}
	
	/** This method swaps the tile being moved with the saved tile. */
	public final void swapPiece() {
		// First swap stores the current piece and takes one from the queue; later swaps exchange
		// the two.
		if (savedPiece == null) {
			savedPiece = currentPiece;
			// Take the next tile from the queue
			nextPiece();
			
			tSpin = false;
		} else {
			PathWalker old = savedPiece;
			// Save the moving tile
			savedPiece = currentPiece;
			// Continue with the previously saved tile
			currentPiece = old;
			tSpin = false;
		}
		
		currentPiece.reset();
		savedPiece.resetStep();
		game.setupTiles();
		// Disable further swaps
		swapAllowed = false;
		// Reset timers
		resetTimers();
		lockDelay = 19;
		// Restore shadow
		refreshGhostAndQueue();
		game.peekPiece();
		// Swapping always restarts in state 4 with full charges, countdown and lock delay, and no
		// swap until allowed again.
		switchState((byte)4);
	}
	
	/**
	 * This method performs additional actions if they are required by the state.
	 */
	public void onUpdate() {}
	
	public static int clampDelay(int delay) {
		// The delay never goes below 30 ms; e.g. level 15 fast fall is 30/18 = 1, which becomes
		// 30.
		return (delay < 30) ? 30 : delay;
	}
	
	/** Sets the current level to the given value and updates its data. */
	public final void setLevel(int levelValue) {
		this.level = levelValue;
		this.fallDelay = getFallSpeed(levelValue);
		this.fastFallDelay = this.fallDelay / 18;
	}
	
	/** This method resets the queueing mechanism for this level. */
	public final void initQueue() {
		queue = new ShuffleBag(this);
		queue.resize(1);
	}
	
	/** Attaches the field to the given battle state. */
	public void attachGame(BattleState battle) {
		game = battle;
		mover = game.cursor;
	}
	
	/** Sets the current state to the given state defined by its type. */
	public final void switchState(byte type) {
		// Release the old state
		activeState.exit();
		
		// Change the active state
		switch (type) {
		case 1: activeState = levelState; break;
		case 2: activeState = pauseMenu; break;
		case 3: activeState = startState; break;
		case 4: activeState = hardDropState; break;
		case 5: activeState = softDropState; break;
		case 6: activeState = lockState; break;
		case 7: activeState = activeMode; break;
		case 8: activeState = waitState; break;
		case 9: activeState = specialState; break;
		case 10: activeState = endState; break;
		}
		
		// Start the new state
		activeState.enter();
	}
	
	/** Clears all states. */
	public final void clearStates() {
		// Release state objects
		waitState = null;			
		lockState = null;
		activeMode = null;			
		specialState = null;
		hardDropState = null;			
		endState = null;			
		pauseMenu = null;				
		softDropState = null;
		startState = null;			
		levelState = null;				
		activeState = null;
	}
	
	/** Initializes states. */
	public final void initStates() {
		waitState = new WaitState(this, board);
		lockState = new LockState(this, board);
		activeMode = new ActiveMode(this, board);
		specialState = new SpecialState(this, board);
		hardDropState = new HardDropState(this, board);
		endState = new EndState(this, board);
		pauseMenu = new PauseMenu(this, board);
		softDropState = new SoftDropState(this, board);
		startState = new StartState(this, board);
		levelState = new Level(this, board);
		
		activeState = levelState;
	}
	
	public final void refreshGhostAndQueue() {
		SettingsRecord p = App.instanceApp().getPlayer();
		
		if (p.enabled) {
			placeGhost();
			
			mover.setNodeLevel(ghostPiece, (byte)1);
			mover.setNodeLevel(currentPiece, (byte)1);
		}
	}
	
	/** Computes the final score, the rank reached, for the current spawn mode. */
	public final void computeTarget() {
		int side, x = 0;
		
		if (spawnMode == 0) {
			x = fallStep;
			side = 1;
		} else if (spawnMode == 1) {
			// Measured as height from the board's top row out of 40, so it counts downward against
			// positions.
			x = 40 - board.topRow;
			side = -1;
		} else {
			x = dropTimer;
			side = -1;
		}
		
		this.finalScore = findColumn(x, side);
	}
	/** Returns the index of the first position that the given value has reached in the given direction, or 2 if none. */
	public final int findColumn(int x, int side) {
		// Side 1 means reaching upward, -1 downward; e.g. x 5, positions 3 and 8 with side 1 gives
		// 0.
		if ((x - this.positions[0]) * side >= 0) return 0;
		if ((x - this.positions[1]) * side >= 0) return 1;
		return 2;
	}
	
	public final void resetBoard() {
		board.clearFullRows();
		fallStep = GameMap.countBits(board.clearedRowMask);
	}
	
	public final void loadMatch() {
		pieces = CacheManager.load(mapId);
	}
	
	/** This method returns a board tile of the given shape. */
	public final PathWalker getPiece(byte shape) {
		return board.createPiece(shape);
	}
	
	/** This method returns the first tile of the queue. */
	public final PathWalker peekPiece() {
		return queue.get(0);
	}
}
