public class DialogScreen {
}
