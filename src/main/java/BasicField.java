public class BasicField extends GameField {
}
