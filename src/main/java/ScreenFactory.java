public final class ScreenFactory {

	/**
	 * The App instance serves as the Game.
	 */
	public static Game createScreen() {
		App app = new App();

		Game screen = app;
		return screen;
	}
}
