public class StartState extends Panel {
}
