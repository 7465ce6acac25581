public final class KeyHandler extends CommandDispatcher
{
  public final boolean process(int paramInt)
  {
    return super.process(paramInt);
  }

  /**
   * Commands 9 and 10 switch the player record off and on; any other command goes to the
   * superclass.
   */
  public final boolean handleSystemCommand(int paramInt)
  {
    SettingsRecord localSettingsRecord = App.instanceApp().getPlayer();
    boolean bool = true;
    switch (paramInt)
    {
    case 9:
      localSettingsRecord.enabled = false;
      break;
    case 10:
      localSettingsRecord.enabled = true;
      break;
    default:
      bool = super.handleSystemCommand(paramInt);
      break;
    }
    return bool;
  }

  public final boolean handleActionCommand(int paramInt)
  {
    return super.handleActionCommand(paramInt);
  }

  public final BaseScreen createEntity(int paramInt)
  {
    BaseScreen localBaseScreen = null;
    DialogScreen localDialogScreen = null;
    switch (paramInt)
    {
    // A finished sequence shows a dialog once and clears its flag, so the next request opens the
    // options screen.
    case 19:
    {
      Sequence localSequence = App.instanceApp().getPrefs();
      if (localSequence.finished)
      {
        localBaseScreen = new DialogScreen(14, 1146915, 14, 19, 10, 0, 6);
        localSequence.clearFinished();
        break;
      }
      localBaseScreen = new OptionsScreen(12, 1048608);
      break;
    }
    case 23:
      localDialogScreen = new DialogScreen(13, 1146915, 15, -18, 10, 0, 6);
      break;
    default:
      break;
    }
    // Only ids not built here fall back to the superclass.
    if (localDialogScreen != null)
      localBaseScreen = localDialogScreen;
    else if (localBaseScreen == null)
      localBaseScreen = super.createEntity(paramInt);
    return localBaseScreen;
  }
}
