public class IntMath {
}
