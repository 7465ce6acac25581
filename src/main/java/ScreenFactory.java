/**
 * Builds the game's App and returns it as a Game.
 */
public final class ScreenFactory {

	public static Game createScreen() {
		return new App();
	}
}
