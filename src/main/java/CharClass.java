public class CharClass {
}
