public class KeyScreen {
}
