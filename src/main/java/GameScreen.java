public final class GameScreen extends MenuEntity
{
  public GameScreen(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  public final void onHide()
  {
    super.onHide();
  }

  public final void onShow()
  {
    super.onShow();
    // findIndex returns -1 when no item has id -28; removeAt is still called with that index.
    if (!App.instanceApp().getSettings().isEnabled())
      Utils.removeAt(this.items, Utils.findIndex(this.items, -28));
    // This lays out the list after any removal, so positions follow the shortened list.
    ColumnLayout.layoutColumns(this.items, 0, this.savedId);
  }
}
