public final class Rect
{
  /**
   * Edges are inclusive: a point fits if it lies between x and x plus width minus 1, and likewise
   * for y.
   */
  public static boolean containsPoint(short paramShort1, short paramShort2, short paramShort3, short paramShort4, short paramShort5, short paramShort6)
  {
    if ((paramShort1 <= paramShort5) && (paramShort5 <= paramShort1 + paramShort3 - 1) && (paramShort2 <= paramShort6) && (paramShort6 <= paramShort2 + paramShort4 - 1))
      return true;
    return false;
  }

  /**
   * Rectangles that only touch at an edge do not intersect.
   */
  public static boolean intersects(short paramShort1, short paramShort2, short paramShort3, short paramShort4, short paramShort5, short paramShort6, short paramShort7, short paramShort8)
  {
    if ((paramShort5 + paramShort7 > paramShort1) && (paramShort6 + paramShort8 > paramShort2) && (paramShort1 + paramShort3 > paramShort5) && (paramShort2 + paramShort4 > paramShort6))
      return true;
    return false;
  }

  /**
   * Right and bottom edges are cut to short before comparing, so a sum past 32767 wraps around and
   * can change the result.
   */
  public static boolean contains(short paramShort1, short paramShort2, short paramShort3, short paramShort4, short paramShort5, short paramShort6, short paramShort7, short paramShort8)
  {
    if ((paramShort5 >= paramShort1) && (paramShort6 >= paramShort2) && ((short)(paramShort5 + paramShort7 - 1) <= (short)(paramShort1 + paramShort3 - 1)) && ((short)(paramShort6 + paramShort8 - 1) <= (short)(paramShort2 + paramShort4 - 1)))
      return true;
    return false;
  }

  /**
   * Order is left, top, width, height, matching the getters below.
   */
  public static short[] makeRect(short paramShort1, short paramShort2, short paramShort3, short paramShort4)
  {
    short[] arrayOfShort = new short[4];
    arrayOfShort[0] = paramShort1;
    arrayOfShort[1] = paramShort2;
    arrayOfShort[2] = paramShort3;
    arrayOfShort[3] = paramShort4;
    return arrayOfShort;
  }

  public static short getWidth(short[] paramArrayOfShort)
  {
    return paramArrayOfShort[2];
  }

  public static short getHeight(short[] paramArrayOfShort)
  {
    return paramArrayOfShort[3];
  }

  public static short getTop(short[] paramArrayOfShort)
  {
    return paramArrayOfShort[1];
  }

  public static short getLeft(short[] paramArrayOfShort)
  {
    return paramArrayOfShort[0];
  }
}
