/**
 * Holds a mode read from the more-games config when created, so an App instance must already
 * exist. A nonzero mode counts as enabled.
 */
public final class Settings
{
  public final boolean isEnabled()
  {
    return 0 != this.value;
  }

  public int value = App.instanceApp().getMoreGames().detectMode();

  public static boolean alwaysTrue()
  {
    return true;
  }

  public static boolean checkFlag()
  {
    RecordResolver.getInstance();
    return RecordResolver.isEnabled();
  }
}
