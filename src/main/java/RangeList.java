public class RangeList {
}
