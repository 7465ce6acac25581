public class TimerPanel {
}
