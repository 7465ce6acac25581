public class TripleArray {
}
