public class ClearScreen {
}
