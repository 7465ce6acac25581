/**
 * A field on map 491535 with spawn mode 2. On each update it reads a lock count from match record
 * 5, and the store text shows that count in place of every "[X]".
 */
public final class Menu extends GameField
{
  public Menu()
  {
    this.mapId = 491535;
    this.spawnMode = 2;
  }

  public final void onUpdate()
  {
    super.onUpdate();
    DataReader reader = pieces.input;
    loadMatchRecord(5);
    this.lockCount = reader.getInt(4 + 5 * this.recordSize);
  }

  public final int getSlot()
  {
    return 0;
  }

  public final int getPackId()
  {
    return 30;
  }

  public final int getRecordId()
  {
    return 31;
  }

  public final ShortString openStoreB()
  {
    ShortString text = new ShortString(super.openStoreB());
    Utils.replaceAll(text, ShortStrings.fromString("[X]"), new ShortString(this.lockCount));
    return text;
  }
}
