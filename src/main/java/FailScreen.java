public class FailScreen {
}
