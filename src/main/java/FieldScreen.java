public class FieldScreen {
}
