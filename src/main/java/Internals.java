public class Internals {
}
