public class LockState extends Panel {
}
