/**
 * Holds the current level set and pushes matching tile pairs to the game, but only when show
 * receives a value different from the stored one. The constructor calls show(3) while level is
 * still 0, so set 3's tiles are always applied on creation.
 */
public final class LevelSelector {

	public int level = 0;

	public LevelSelector() {
		show( 3 );
	}

	public final int show( int n_level_set ) {
		int old = level;

		level = n_level_set;

		if ( n_level_set != old ) {
			Game game = App.instanceApp();

			if ( n_level_set == 3 )
				game.setTile( 7, 5 );
			else if ( n_level_set == 2 ) {
				game.setTile( 19, 19 );
				game.setTile( 21, 21 );
				game.setTile( 22, 22 );
				game.setTile( 23, 23 );
				game.setTile( 25, 25 );
				game.setTile( 7, 0 );
			} else if ( n_level_set == 1 ) {
				game.setTile( 17, 17 );
				game.setTile( 18, 18 );
				game.setTile( 19, 19 );
				game.setTile( 20, 20 );
				game.setTile( 21, 21 );
				game.setTile( 22, 22 );
				game.setTile( 23, 23 );
				game.setTile( 24, 24 );
				game.setTile( 25, 25 );
				game.setTile( 26, 26 );
			}

			// Tiles 13 and 14 get 0 only for set 4; any other changed set, including ones with no
			// branch above, restores them to 5 and 6.
			if ( n_level_set == 4 ) {
				game.setTile( 13, 0 );
				game.setTile( 14, 0 );
			} else {
				game.setTile( 13, 5 );
				game.setTile( 14, 6 );
			}
		}

		return old;
	}
}
