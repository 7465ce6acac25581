public class BaseScreen {
}
