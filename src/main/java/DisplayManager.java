/**
 * Declares no fields or methods, so an instance has only Object's behaviour.
 */
public class DisplayManager {
}
