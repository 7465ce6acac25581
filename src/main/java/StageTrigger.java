/**
 * This class defines a frame sampler that executes tasks of type 14 and 15.
 */
public final class StageTrigger extends SampleBuffer {
	
	/** Executes sampled tasks. */
	public final void markDirty(int time) {
		super.markDirty(time);
		
		int type = this.type;
		
		if (type == 14) {
			finishRound();
			// Types 14 and 15 clear the mark right after running; other types stay marked.
			clearDirty();
		} else if (type == 15) {
			processRecords();
			clearDirty();
		}
	}
	
	/** Appends moves of type 0 until the sequence is at its end or full. */
	private void skipUntilReady() {
		Sequence progress = App.instanceApp().getProgress();
		
		while (!progress.isLast() && !progress.isFull())	{
			progress.append(0);
		}
	}
	
	/** Fills the current row. */
	private void fillRow() {
		Sequence progress = App.instanceApp().getProgress();
		
		// Add missing moves
		while (!progress.isFull()) {
			progress.append(2);
		}
		
		// Take the next line
		progress.advance();
	}
	
	/** Ends the field of the current screen if it is screen 26. */
	private void finishRound() {
		BaseScreen screen = App.instanceApp().getInput().currentEntity();
		
		// The cast below depends on screen 26 being a BattleState.
		if (screen == null || screen.screenId != 26) return;
		
		GameField field = ((BattleState)screen).battle;
		
		if (field != null) {
			skipUntilReady();
			field.markDone();
			field.setState((byte)10);
		}
	}
	
	/** Fills rows for each level of the current screen if it is screen 12, then switches to screen 27. */
	private void processRecords() {
		BaseScreen screen = App.instanceApp().getInput().currentEntity();
		
		if (screen == null || screen.screenId != 12) return;
		
		// The cast depends on screen 12 being an OptionsScreen.
		OptionsScreen demoScreen = (OptionsScreen)screen;
		
		for (int level = 0; level < 5; level++) {
			demoScreen.randomize(level);
			
			// Fill three rows
			for (int i = 0; i < 3; i++) {
				// Each fill adds moves of type 2 until the row is full, then advances, so three
				// rows per level.
				fillRow();
			}
		}
		
		App.instanceApp().getInput().process(27);
	}
}
