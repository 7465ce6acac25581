public class BlinkTimer {
}
