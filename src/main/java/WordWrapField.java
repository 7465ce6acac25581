public class WordWrapField {
}
