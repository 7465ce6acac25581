public class SpecialState extends Panel {
}
