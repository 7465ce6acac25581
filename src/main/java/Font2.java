public class Font2 {
}
