public class ShortString {
}
