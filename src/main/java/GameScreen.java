/**
 * Shows a menu screen. When settings are off it drops the entry with id -28, then lays out the
 * remaining entries in columns.
 */
public final class GameScreen extends MenuEntity
{
  public GameScreen(int id, int resourceId)
  {
    super(id, resourceId);
  }

  public final void onHide()
  {
    super.onHide();
  }

  public final void onShow()
  {
    super.onShow();
    if (!App.instanceApp().getSettings().isEnabled())
      Utils.removeAt(this.items, Utils.findIndex(this.items, -28));
    ColumnLayout.layoutColumns(this.items, 0, this.savedId);
  }
}
