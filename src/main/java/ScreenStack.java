public class ScreenStack {
}
