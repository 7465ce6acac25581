public class ModeSelector {
}
