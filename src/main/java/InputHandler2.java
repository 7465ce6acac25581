public class InputHandler2 {
}
