public final class Utils
{
  /**
   * Keys 17 to 26 map to 0 to 9; anything else gives -1.
   */
  public static int keyToIndex(int paramInt)
  {
    if ((17 <= paramInt) && (paramInt <= 26))
      return paramInt - 17;
    return -1;
  }

  public static int findIndex(Container paramContainer, int paramInt)
  {
    int i = paramContainer.size();
    for (int j = 0; j < i; j++)
    {
      if (paramContainer.get(j).id == paramInt)
        return j;
    }
    return -1;
  }

  /**
   * Items are shifted down one and placed at index times the removed item's height, so all rows
   * are taken to share that height.
   */
  public static void removeAt(Container paramContainer, int paramInt)
  {
    paramContainer.get(paramInt).setVisible(false);
    int i = paramContainer.size();
    short s = paramContainer.get(paramInt).height;
    for (; paramInt < i - 1; paramInt++)
    {
      paramContainer.setChildAt(paramInt, paramContainer.get(paramInt + 1));
      paramContainer.get(paramInt).setPosition((short)0, (short)(paramInt * s));
    }
    paramContainer.count = i - 1;
    paramContainer.relayout();
  }

  /**
   * Loops while the pattern is still found, so a replacement that holds the pattern never ends.
   * The tail substring runs to the end of the text.
   */
  public static void replaceAll(ShortString paramShortString1, ShortString paramShortString2, ShortString paramShortString3)
  {
    for (int i = paramShortString1.indexOf(paramShortString2); i >= 0; i = paramShortString1.indexOf(paramShortString2))
    {
      ShortString localShortString = new ShortString();
      localShortString.append(paramShortString1.substring(0, i));
      localShortString.append(paramShortString3);
      int j = i + paramShortString2.length();
      int k = paramShortString1.length();
      localShortString.append(paramShortString1.substring(j, k));
      paramShortString1.assign(localShortString);
    }
  }

  /**
   * Gives minutes and seconds, each padded to two digits; 125000 ms gives 02:05. Minutes are not
   * capped at 59.
   */
  public static ShortString formatTime(int paramInt)
  {
    int i = paramInt / 60000;
    int j = (paramInt - i * 60000) / 1000;
    ShortString localShortString1 = new ShortString();
    if (i < 10)
    {
      ShortString localShortString2 = new ShortString(0);
      localShortString1.append(localShortString2);
    }
    ShortString localShortString3 = new ShortString(i);
    localShortString1.append(localShortString3);
    localShortString1.append(ShortStrings.fromString(":"));
    if (j < 10)
    {
      ShortString localShortString4 = new ShortString(0);
      localShortString1.append(localShortString4);
    }
    localShortString1.append(new ShortString(j));
    return localShortString1;
  }

  public static ShortString numberText(int paramInt)
  {
    return textForId(paramInt, -2145648599);
  }

  public static ShortString numberTextAlt(int paramInt)
  {
    return textForId(paramInt, -2145255382);
  }

  /**
   * The slot is released after reading, so the text is taken out first.
   */
  public static ShortString textForId(int paramInt1, int paramInt2)
  {
    StreamSlot localStreamSlot = CacheManager.load(paramInt2);
    ShortString localShortString = ShortString.valueOf(localStreamSlot.input.readEntry(paramInt1));
    CacheManager.release(localStreamSlot);
    return localShortString;
  }

  /**
   * Only ASCII a to z are changed, by subtracting 32.
   */
  public static void toUpperCase(ShortString paramShortString)
  {
    int i = paramShortString.length();
    for (int j = 0; j < i; j++)
    {
      short s = paramShortString.charAt(j);
      if ((97 <= s) && (s <= 122))
        paramShortString.setChar(j, (short)(s - 32));
    }
  }
}
