public class BaseReader {
}
