public final class Level extends Panel
{
  public Level(GameField paramGameField, GameMap paramGameMap)
  {
    super(paramGameField, paramGameMap);
  }

  /**
   * Fixed kind value 1 for this panel type.
   */
  public final byte getStateId()
  {
    return 1;
  }
}
