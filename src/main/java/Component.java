public class Component extends Element {
}
