/**
 * The blink of a scene; a blink that is due but not yet shown is pending.
 */
public class BlinkTimer
{
  public boolean pending;

  public final void clearPending()
  {
    pending = false;
  }
}
