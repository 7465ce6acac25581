public class DataStream {
}
