/**
 * Hands text to a shared BrowserLauncher after encoding it with Game.encodeText. An encoded "NULL"
 * or a blank result is refused with false; any other text returns openUrl's result.
 */
public final class RecordResolver
{

	public static boolean isEnabled()
	{
		return true;
	}

	public static boolean resolve(ShortString text, boolean flag, BrowserLauncher launcher)
	{
		ShortString encoded = Game.encodeText(text);
		if (encoded.matches(ShortStrings.fromString("NULL")))
		{
			return false;
		}
		return resolveOrFail(encoded, flag, launcher);
	}

	private static BrowserLauncher createLookup()
	{
		return new BrowserLauncher();
	}

	private static boolean resolveOrFail(ShortString text, boolean flag, BrowserLauncher launcher)
	{
		return checkAndLookup(text, flag, launcher);
	}

	private static boolean checkAndLookup(ShortString text, boolean flag, BrowserLauncher launcher)
	{
		if (text.isBlank())
		{
			return false;
		}
		return launcher.openUrl(text, flag);
	}

	/**
	 * Created on first use and kept in GameContext, so later calls share one launcher.
	 */
	public static BrowserLauncher getInstance()
	{
		GameContext context = GameContext.get();
		if (context.browser == null)
		{
			context.browser = createLookup();
		}
		return context.browser;
	}
}
