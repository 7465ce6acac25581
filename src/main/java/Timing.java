public class Timing {
}
