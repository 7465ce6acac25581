public class ShortGrid {
}
