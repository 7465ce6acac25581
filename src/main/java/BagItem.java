/**
 * A game field that also runs a timer, bag, which advances in every state except 2, is stopped
 * once it finishes in state 6, and is restarted on a phase update after it finishes.
 */
public final class BagItem extends GameField
{
  public Timer bag;
  public int bagId = -1;
  
  public final void onUpdate()
  {
    super.onUpdate();
    DataReader dataReader = pieces.input;
    loadMatchRecord(6);
    // Both values come from record 6, at offsets 4 and 5 past 6 * recordSize; e.g. recordSize 8
    // reads ints 52 and 53.
    lockCount = dataReader.getInt(4 + 6 * recordSize);
    bagId = dataReader.getInt(5 + 6 * recordSize);
  }
  
  public final int getSlot()
  {
    return 2;
  }
  
  public final int getPackId()
  {
    return 34;
  }
  
  public final int getRecordId()
  {
    return 35;
  }
  
  public final boolean canUseLock()
  {
    return bag.finished;
    
  }
  
  public final void advance(int currentTime, int timeDelta)
  {
    byte state = getState();
    if (state != 2)
    {
      bag.advance(timeDelta);
    }
    if (state == 6) {
      if ((bag.finished) && (!bag.stopped)) {
        bag.markStopped();
      }
    }
    super.advance(currentTime, timeDelta);
  }
  
  public final boolean isReady()
  {
    return super.isReady();
  }
  
  public BagItem()
  {
    mapId = 557073;
    spawnMode = 2;
    bag = new Timer();
  }
  
  public final void reset()
  {
    super.reset();
    // The limit is the bagId read in onUpdate, so it stays -1 until a record has been loaded.
    bag.limit = bagId;
  }
  
  public final void updatePhase()
  {
    super.updatePhase();
    if (bag.finished) {
      bag.reset();
    }
  }
}
