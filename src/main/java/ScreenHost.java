public class ScreenHost {
}
