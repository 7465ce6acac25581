public class DataReader {
}
