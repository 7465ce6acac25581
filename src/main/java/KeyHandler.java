/**
 * Adds two system commands and two screens on top of the base dispatcher. Commands 9 and 10 turn
 * the player record off and on; all other commands go to the superclass.
 */
public final class KeyHandler extends CommandDispatcher
{
  public final boolean process(int command)
  {
    return super.process(command);
  }

  public final boolean handleSystemCommand(int command)
  {
    SettingsRecord player = App.instanceApp().getPlayer();
    boolean handled = true;
    switch (command)
    {
    case 9:
      player.enabled = false;
      break;
    case 10:
      player.enabled = true;
      break;
    default:
      handled = super.handleSystemCommand(command);
      break;
    }
    return handled;
  }

  public final boolean handleActionCommand(int command)
  {
    return super.handleActionCommand(command);
  }

  public final BaseScreen createEntity(int code)
  {
    BaseScreen entity = null;
    DialogScreen dialog = null;
    switch (code)
    {
    // While progress is finished, code 19 yields a dialog and clears that flag, so the next
    // request opens options.
    case 19:
    {
      Sequence progress = App.instanceApp().getProgress();
      if (progress.finished)
      {
        entity = new DialogScreen(14, 1146915, 14, 19, 10, 0, 6);
        progress.clearFinished();
        break;
      }
      entity = new OptionsScreen(12, 1048608);
      break;
    }
    case 23:
      dialog = new DialogScreen(13, 1146915, 15, -18, 10, 0, 6);
      break;
    default:
      break;
    }
    // Any code without a screen here is built by the superclass.
    if (dialog != null)
      entity = dialog;
    else if (entity == null)
      entity = super.createEntity(code);
    return entity;
  }
}
