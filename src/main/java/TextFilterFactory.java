public class TextFilterFactory {
}
