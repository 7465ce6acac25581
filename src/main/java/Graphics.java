public class Graphics {
}
