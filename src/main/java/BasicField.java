/**
 * Field type 1: its match records hold the level, the time limit and the two rank positions,
 * and the rank is measured by the height of the stack.
 */
public final class BasicField extends GameField
{
  public BasicField()
  {
    // Fixed for every BasicField.
    this.mapId = 0x80010;
    this.spawnMode = 1;
  }

  public final void onUpdate()
  {
    super.onUpdate();
    loadMatchRecord(4);
  }

  public final int getSlot()
  {
    return 1;
  }

  public final int getPackId()
  {
    return 32;
  }

  public final int getRecordId()
  {
    return 33;
  }
}
