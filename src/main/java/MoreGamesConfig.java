/**
 * This class provides a mechanism for launching the "wap-link" URI.
 */
public final class MoreGamesConfig {
	public ShortString emptyUrl;
	public ShortString nullUrl;
	public ShortString staticUrl;
	public ShortString wapUrl;
	public ShortString wapStaticUrl;
	
	public MoreGamesConfig() {
		this.staticUrl = new ShortString(ShortStrings.fromString("static"));
		this.wapUrl = new ShortString(ShortStrings.fromString("wap"));
		this.wapStaticUrl = new ShortString(ShortStrings.fromString("wapstatic"));
		this.emptyUrl = new ShortString(ShortStrings.fromString(""));
		this.nullUrl = new ShortString(ShortStrings.fromString("NULL"));
	}
	
	/**
	 * Maps the trimmed, lower-cased MoreGames_Impl value to a mode: static gives 1, wap gives 2
	 * and wapstatic gives 3. Anything else gives 0. A wap mode whose MoreGames_WAP_URI is unusable
	 * falls back, wap to 0 and wapstatic to 1.
	 */
	public final int detectMode() {
		// Read the implementation type
		ShortString value = new ShortString(Game.encodeText(ShortStrings.fromString("MoreGames_Impl")));
		ShortString uri = new ShortString(Game.encodeText(ShortStrings.fromString("MoreGames_WAP_URI")));
		
		value.trim();
		value.toLowerCase();
		
		if (value.sameAs(this.nullUrl)) return 0;
		if (value.sameAs(this.staticUrl)) return 1;
		if (value.sameAs(this.wapUrl)) return isValidUrl(uri) ? 2 : 0;
		if (value.sameAs(this.wapStaticUrl)) return isValidUrl(uri) ? 3 : 1;
		
		return 0;
	}
	
	/**
	 * A URI is usable unless it matches the blank text or the NULL marker.
	 */
	private boolean isValidUrl(ShortString value) {
		return !value.sameAs(emptyUrl) && !value.sameAs(nullUrl);
	}
	
	/**
	 * Only modes 2 and 3 go to RecordResolver.resolve, whose result is returned. Every other mode
	 * returns false without opening anything.
	 */
	public final boolean launchWap(boolean isRelease) {
		// Get MoreGames type
		int wapType = detectMode();
		
		// Launch "wap-link" URI if the MoreGames type is "wap" or "wapstatic"
		if (wapType == 2 || wapType == 3) {
			BrowserLauncher handler = RecordResolver.getInstance();
			return RecordResolver.resolve(ShortStrings.fromString("MoreGames_WAP_URI"), isRelease, handler);
		}
		
		return false;
	}
}
