/**
 * An empty class with no fields or methods, only the default constructor.
 */
public class TimerBank {
}
