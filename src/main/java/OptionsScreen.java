public final class OptionsScreen extends MenuEntity {

	public WordWrapField textField;
	public ImageItem image;
	public int selection = -1;
	public int count;

	public OptionsScreen( int id, int resourceId ) {
		super( id, resourceId );
	}

	public final void onLoad() {
		super.onLoad();
	}

	/**
	 * Keys 17 and 18 reroll the selected set and are then passed on as -64.
	 */
	public final boolean hasKey( int keyDown ) {
		if ( keyDown == 18 || keyDown == 17 ) {
			randomize( items.selectedIndex );
			keyDown = -64;
		}

		return super.hasKey( keyDown );
	}

	/**
	 * Starts a sequence of length 3 for the given set and fills it with three different keys drawn
	 * from 0..3.
	 */
	public final void randomize( int n_level_set ) {
		boolean[] selected;

		Sequence sequence = App.instanceApp().getProgress();
		SettingsRecord r_settings = App.instanceApp().getPlayer();

		sequence.start( (byte) n_level_set, 3 );

		// init the data
		selected = new boolean[ 4 ];
		for ( int iii = 0; iii < 4; iii++ )
			selected[ iii ] = false;

		// pick three distinct random keys
		for ( int loop = 0; loop < 3; ) {
			// Keys already taken are drawn again, so the loop runs until three different keys have
			// been stored.
			short key_no = MathUtils.randomShort( (short) 0, (short) 3 );

			if ( !selected[ key_no ] ) {
				selected[ key_no ] = true;
				loop++;
				// loop was already incremented, so the key order indices are 0, 1 and 2.
				sequence.setKey( key_no, loop - 1 );
			}
		}

		// Mode 0 and the chosen set are stored on the player settings.
		r_settings.setMode( (byte) 0 );
		r_settings.level = (byte) n_level_set;
	}

	public final void onHide() {
		// Resetting to -1 makes the next focus event refresh the text even if the index is
		// unchanged.
		selection = -1;
		super.onHide();
	}
	
	public final boolean onKey( Element sender, int n_event, int n_key ) {
		// The menu's event -104 with value 0 (a new selection) is handled only when the selection
		// really changes.
		if ( n_event == -104 && n_key == 0 ) {
			int current = items.selectedIndex;
			byte index = (byte) current;

			if ( current != selection ) {
				selection = current;
				textField.setVisible( true );
				TextFormatter.setEnabled( true );

				// Entries below count - 1 hide the text and show the image; the last unlocked
				// entry shows the remaining repeats.
				boolean flag = index < ( count - 1 );

				// Entries at or beyond count show a fixed message with formatting switched off.
				if ( index >= count ) {
					textField.setText( Utils.numberText( 63 ) );

					TextFormatter.setEnabled( false );
				} else if ( flag ) {
					textField.setVisible( false );
				} else {
					int n_reps = App.instanceApp().getProgress().repeatCount;
					ShortString text = new ShortString( ShortString.fromObject( resources.getChild( 7 ) ) );
					text.append( ShortStrings.fromString( " X" ) );
					// With repeatCount 1 the text ends in " X2".
					text.append( new ShortString( 3 - n_reps ) );

					textField.setText( text );
				}

				image.setVisible( flag );
			}
		}
		return super.onKey( sender, n_event, n_key );
	}

	public final void onShow() {
		super.onShow();

		Sequence sequence = App.instanceApp().getProgress();
		SettingsRecord r_settings = App.instanceApp().getPlayer();
		int iii;

		count = sequence.phase;

		for ( iii = 0; iii < 5; iii++ ) {
			// Only the first count entries (of 5) get code 0x12, which hasKey plays; the rest are
			// cleared, so a locked set does nothing.
			int i_op = ( iii < count ) ? 0x12 : 0;
			items.get( iii ).code = (short)(byte)i_op;
		}

		savedId = r_settings.level;
		ColumnLayout.layoutColumns( items, 0, savedId );
		// The text of the set in focus, as a new selection shows it.
		onKey( items, -104, 0 );
	}

	public final void onInit()
	{
		super.onInit();

		image = ImageItem.fromObject( this.resources.getChild( 6 ) );
		textField = WordWrapField.load( this.resources.getChild( 5 ) );
	}
}
