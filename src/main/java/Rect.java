/**
 * Works on rectangles given as left, top, width and height, or stored as short[4] in that order,
 * and offers hit, overlap and containment tests.
 */
public final class Rect
{
  public static boolean containsPoint(short x, short y, short width, short height, short px, short py)
  {
    // Edges count as inside: x=0 with width 10 covers px from 0 to 9.
    if ((x <= px) && (px <= x + width - 1) && (y <= py) && (py <= y + height - 1))
      return true;
    return false;
  }

  public static boolean intersects(short x1, short y1, short width1, short height1, short x2, short y2, short width2, short height2)
  {
    // Touching edges do not count. For example, (0,0,10,10) and (10,0,5,5) fail, because 0+10 > 10
    // is false.
    if ((x2 + width2 > x1) && (y2 + height2 > y1) && (x1 + width1 > x2) && (y1 + height1 > y2))
      return true;
    return false;
  }

  public static boolean contains(short x, short y, short width, short height, short innerX, short innerY, short innerWidth, short innerHeight)
  {
    // The right and bottom edges are cut to short, so sums above 32767 wrap negative before they
    // are compared.
    if ((innerX >= x) && (innerY >= y) && ((short)(innerX + innerWidth - 1) <= (short)(x + width - 1)) && ((short)(innerY + innerHeight - 1) <= (short)(y + height - 1)))
      return true;
    return false;
  }

  public static short[] makeRect(short left, short top, short width, short height)
  {
    short[] rect = new short[4];
    rect[0] = left;
    rect[1] = top;
    rect[2] = width;
    rect[3] = height;
    return rect;
  }

  public static short getWidth(short[] rect)
  {
    return rect[2];
  }

  public static short getHeight(short[] rect)
  {
    return rect[3];
  }

  public static short getTop(short[] rect)
  {
    return rect[1];
  }

  public static short getLeft(short[] rect)
  {
    return rect[0];
  }
}
