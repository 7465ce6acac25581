/**
 * Hands a link to the MIDlet's platformRequest: at once, or, when asked to wait for the exit,
 * through tetrispop.destroy, which opens url when openUrlOnExit is set.
 */
public final class BrowserLauncher {

	/**
	 * Returns true when the link was taken: kept for the exit, or accepted by the platform.
	 */
	public final boolean openUrl(ShortString link, boolean onExit) {
		String url = ShortStrings.toJavaString(link);
		tetrispop midlet = tetrispop.instance;
		if (onExit) {
			// Nothing is checked on this path, so it always returns true.
			midlet.url = url;
			midlet.openUrlOnExit = true;
			return true;
		}
		try {
			midlet.openLink(url);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
