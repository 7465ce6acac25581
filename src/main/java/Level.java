/**
 * A panel over a field and map whose state id is always 1.
 */
public final class Level extends Panel
{
  public Level(GameField field, GameMap map)
  {
    super(field, map);
  }

  public final byte getStateId()
  {
    return 1;
  }
}
