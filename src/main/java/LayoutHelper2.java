public class LayoutHelper2 {
}
