public class TextScreen {
}
