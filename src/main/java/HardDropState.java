public class HardDropState extends Panel {
}
