public class Monitor {
}
