public class Panel {
}
