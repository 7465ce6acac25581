public class ImageData {
}
