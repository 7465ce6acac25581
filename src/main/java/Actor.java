/**
 * Keeps an actor's placement in one twelve-slot int array: four base values, four offsets and a
 * snapshot of the base values as last reported. The position, bounds and read methods add the
 * offsets to the base only while relative is nonzero. tick reports to the owner set by load: once
 * with false after creation or a flag change, then with true whenever the base values differ from
 * the snapshot, which is then refreshed. load must run before tick does anything, since a null
 * owner makes tick return at once.
 */
public abstract class Actor extends Subscriber
{
  public final void setOffsets(short[] paramArrayOfShort)
  {
    int[] arrayOfInt = this.values;
    // Only the first three offset slots are written; slot 7 keeps its value.
    arrayOfInt[4] = Vec3.getX(paramArrayOfShort);
    arrayOfInt[5] = Vec3.getY(paramArrayOfShort);
    arrayOfInt[6] = Vec3.getZ(paramArrayOfShort);
  }

  public final short[] getPositions()
  {
    int[] arrayOfInt = this.values;
    short[] arrayOfShort = Vec3.create();
    // A nonzero relative means offsets count; setRelative(true) sets it to 0.
    if (this.relative != 0)
    {
      short s1 = (short)(arrayOfInt[0] + arrayOfInt[4]);
      // The byte cast keeps the low eight bits before toUnsigned. For example, base 250 plus
      // offset 50 gives 300, which becomes 44.
      Vec3.setX(Crc32Util.toUnsigned((byte)s1), arrayOfShort);
      short s2 = (short)(arrayOfInt[1] + arrayOfInt[5]);
      Vec3.setY(Crc32Util.toUnsigned((byte)s2), arrayOfShort);
      short s3 = (short)(arrayOfInt[2] + arrayOfInt[6]);
      Vec3.setZ(Crc32Util.toUnsigned((byte)s3), arrayOfShort);
      return arrayOfShort;
    }
    short s4 = (short)arrayOfInt[0];
    Vec3.setX(Crc32Util.toUnsigned((byte)s4), arrayOfShort);
    short s5 = (short)arrayOfInt[1];
    Vec3.setY(Crc32Util.toUnsigned((byte)s5), arrayOfShort);
    short s6 = (short)arrayOfInt[2];
    Vec3.setZ(Crc32Util.toUnsigned((byte)s6), arrayOfShort);
    return arrayOfShort;
  }

  public abstract void onValueChanged(int paramInt1, int paramInt2);

  public final short[] getBounds()
  {
    int[] arrayOfInt = this.values;
    // Each of the four base slots gets its own offset, and each sum is cut to a short.
    if (this.relative != 0)
    {
      short s1 = (short)(arrayOfInt[0] + arrayOfInt[4]);
      short s2 = (short)(arrayOfInt[1] + arrayOfInt[5]);
      short s3 = (short)(arrayOfInt[2] + arrayOfInt[6]);
      short s4 = (short)(arrayOfInt[3] + arrayOfInt[7]);
      return Rect.makeRect(s1, s2, s3, s4);
    }
    short s5 = (short)arrayOfInt[0];
    short s6 = (short)arrayOfInt[1];
    short s7 = (short)arrayOfInt[2];
    short s8 = (short)arrayOfInt[3];
    return Rect.makeRect(s5, s6, s7, s8);
  }

  public final short getX()
  {
    int[] arrayOfInt = this.values;
    if (this.relative != 0)
      return (short)(arrayOfInt[0] + arrayOfInt[4]);
    return (short)arrayOfInt[0];
  }

  public final short getY()
  {
    int[] arrayOfInt = this.values;
    if (this.relative != 0)
      return (short)(arrayOfInt[1] + arrayOfInt[5]);
    return (short)arrayOfInt[1];
  }

  public final int getLeftX()
  {
    int[] arrayOfInt = this.values;
    if (this.relative != 0)
      return arrayOfInt[0] + arrayOfInt[4];
    return arrayOfInt[0];
  }

  public final boolean isXOdd()
  {
    // The lowest bit also works for negatives in two's complement, so -3 counts as odd.
    return (0x1 & getLeftX()) != 0;
  }

  public final void setOffsetXY(short paramShort1, short paramShort2)
  {
    int[] arrayOfInt = this.values;
    arrayOfInt[4] = paramShort1;
    arrayOfInt[5] = paramShort2;
  }

  public final void setBoundsOffsets(short paramShort1, short paramShort2, short paramShort3, short paramShort4)
  {
    int[] arrayOfInt = this.values;
    arrayOfInt[4] = paramShort1;
    arrayOfInt[5] = paramShort2;
    arrayOfInt[6] = paramShort3;
    arrayOfInt[7] = paramShort4;
  }

  public final void setOffsetFlag(boolean paramBoolean)
  {
    int[] arrayOfInt = this.values;
    // This overwrites the x offset with 1 or 0.
    arrayOfInt[4] = paramBoolean ? 1 : 0;
  }

  public final void readValues(int[] paramArrayOfInt, int paramInt)
  {
    // A count up to 4 reads only the base slots, each with its offset added while relative is
    // nonzero.
    for (int i = 0; i < paramInt; i++)
    {
      paramArrayOfInt[i] = this.values[i];
      if (this.relative != 0)
        paramArrayOfInt[i] += this.values[(4 + i)];
    }
  }

  public final void writeValues(int[] paramArrayOfInt, int paramInt)
  {
    // Only offsets are written, so isDirty, which compares base slots, does not react.
    for (int i = 0; i < paramInt; i++)
      this.values[(4 + i)] = paramArrayOfInt[i];
  }

  public final void setRelative(boolean paramBoolean)
  {
    // Acts only on a real change: true stores 0 and false stores 1. Clearing state makes the next
    // tick send the false notification again.
    if (paramBoolean != (0 == this.relative))
    {
      this.relative = (byte)(paramBoolean ? 0 : 1);
      this.state = 0;
    }
  }

  public void load(DataReader paramDataReader)
  {
    // The owner, frame index and flag are read in this fixed order, which the stream must follow.
    this.owner = Subscriber.asSubscriber(paramDataReader.readObject((byte)0, true, false));
    this.frameIndex = paramDataReader.readInt();
    setRelative(paramDataReader.readBoolean());
  }

  public final void tick()
  {
    if (this.owner == null)
      return;
    if (this.state == 0)
    {
      notifyChange();
      this.state = 1;
    }
    if (isDirty())
    {
      this.owner.onFlagChanged(this.frameIndex, true, this);
      clearDirty();
    }
  }

  public final void notifyChange()
  {
    this.owner.onFlagChanged(this.frameIndex, false, this);
  }

  public final boolean isDirty()
  {
    // Before the first clearDirty the actor always counts as changed, so the first tick with an
    // owner reports.
    if (this.initialized == 0)
      return true;
    for (int i = 0; i < 4; i++)
    {
      if (this.values[(8 + i)] != this.values[i])
        return true;
    }
    return false;
  }

  public final void clearDirty()
  {
    // Copies base slots 0–3 into the snapshot slots 8–11.
    copyValues(8, 0);
    this.initialized = 1;
  }

  public final void copyValues(int paramInt1, int paramInt2)
  {
    for (int i = 0; i < 4; i++)
      this.values[(paramInt1 + i)] = this.values[(paramInt2 + i)];
  }

  /**
   * Slots 0–3 hold base values, 4–7 the offsets added index for index, and 8–11 the base values as
   * last reported.
   */
  public int[] values = new int[12];
  public byte relative;
  public byte state;
  public byte initialized;
  public Subscriber owner;
  public int frameIndex;
}
