public class OverlayScreen {
}
