/**
 * Static helpers for key indexes, container edits, text replacement, time text, resource strings
 * and ASCII upper case.
 */
public final class Utils
{
  public static int keyToIndex(int key)
  {
    // Keys 17 to 26 map to indexes 0 to 9; for example, 20 gives 3. Any other key gives -1.
    if ((17 <= key) && (key <= 26))
      return key - 17;
    return -1;
  }

  public static int findIndex(Container container, int id)
  {
    int count = container.size();
    for (int i = 0; i < count; i++)
    {
      if (container.get(i).id == id)
        return i;
    }
    return -1;
  }

  public static void removeAt(Container container, int index)
  {
    container.get(index).setVisible(false);
    int count = container.size();
    short height = container.get(index).height;
    // Later children move up one slot and are placed at index times the removed child's height,
    // which assumes rows of equal height.
    for (; index < count - 1; index++)
    {
      container.setChildAt(index, container.get(index + 1));
      container.get(index).setPosition((short)0, (short)(index * height));
    }
    container.count = count - 1;
    container.relayout();
  }

  /**
   * Loops while the pattern is still found, so a replacement that holds the pattern never ends.
   * The tail substring runs to the end of the text.
   */
  public static void replaceAll(ShortString text, ShortString pattern, ShortString replacement)
  {
    for (int index = text.indexOf(pattern); index >= 0; index = text.indexOf(pattern))
    {
      ShortString result = new ShortString();
      result.append(text.substring(0, index));
      result.append(replacement);
      result.append(text.substring(index + pattern.length(), text.length()));
      text.assign(result);
    }
  }

  public static ShortString formatTime(int millis)
  {
    // For example, 125000 ms gives 2 minutes and 5 seconds, shown as "02:05".
    int minutes = millis / 60000;
    int seconds = (millis - minutes * 60000) / 1000;
    ShortString text = new ShortString();
    if (minutes < 10)
    {
      text.append(new ShortString(0));
    }
    text.append(new ShortString(minutes));
    text.append(ShortStrings.fromString(":"));
    if (seconds < 10)
    {
      text.append(new ShortString(0));
    }
    text.append(new ShortString(seconds));
    return text;
  }

  public static ShortString numberText(int index)
  {
    return textForId(index, -2145648599);
  }

  public static ShortString numberTextAlt(int index)
  {
    return textForId(index, -2145255382);
  }

  public static ShortString textForId(int index, int resourceId)
  {
    StreamSlot slot = CacheManager.load(resourceId);
    ShortString text = ShortString.valueOf(slot.input.readEntry(index));
    // The slot is released only after its entry has been read into the new string.
    CacheManager.release(slot);
    return text;
  }

  public static void toUpperCase(ShortString text)
  {
    int length = text.length();
    for (int i = 0; i < length; i++)
    {
      short ch = text.charAt(i);
      // Only ASCII a to z, codes 97 to 122, change: subtracting 32 gives A to Z.
      if ((97 <= ch) && (ch <= 122))
        text.setChar(i, (short)(ch - 32));
    }
  }
}
