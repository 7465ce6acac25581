/**
 * Holds the cache slot of resource 1114146 and the screen component and option container read from
 * it. createPlayer must run first to load the slot, then open binds children 0 and 1 and lays out
 * the table. After that, reset, attachTo, setScreen, stopPlayback and getScore rely on those
 * bindings. release clears the screen's child and hands the slot back to the cache.
 */
public final class MediaHandler {

	public Component gameScreen;
	public Container gameData;
	public StreamSlot slot;

	public final void reset()
	{
		// Each option is disabled and handed to the camera state before the first one is selected.
		int len = gameData.size();
		CameraState pieces = App.instanceApp().getCameraState();
		for ( int i = 0; i < len; i++ ) {
			OptionItem cellsData = gameData.get( i );
			cellsData.setEnabled( false );
			pieces.add( cellsData );
		}
		
		gameData.select( 0, true );
		
		gameScreen.resetLayout();
		gameScreen.setVisible( true );
	}

	public final void release() {
		if ( gameScreen != null )
			setScreen( null );
		if ( slot != null ) {
			CacheManager.release( slot );
			slot = null;
		}
	}

	public final void stopPlayback() {
		gameScreen.setVisible( false );
	}

	/**
	 * Hangs the menu screen below the given parent; open must have bound it.
	 */
	public final void attachTo( Component parent ) {
		gameScreen.setParent( parent );
	}

	public final void setScreen( Component component ) {
		gameScreen.setChild( component );
	}

	public final void open() {
		DataReader reader = slot.input;
		gameScreen = Component.cast( reader.getChild( 0 ) );
		gameData = Container.cast( reader.getChild( 1 ) );
		resetTable();
	}

	public final boolean isPlaying() {
		if ( slot == null || !slot.isInputReady() )
			return false;
		return true;
	}

	public final void createPlayer() {
		slot = CacheManager.load( 1114146 );
	}

	private void resetTable() {
		ColumnLayout.layoutColumns( gameData, 0, 0 );
	}

	public final int getScore() {
		Container gameData = this.gameData;
		return gameData.get( gameData.selectedIndex ).state;
	}

}
