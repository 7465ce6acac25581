public class Collector {
}
