public class EndState extends Panel {
}
