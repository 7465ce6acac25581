public class TextFormatterLabel {
}
