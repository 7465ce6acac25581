public class SoftDropState extends Panel {
}
