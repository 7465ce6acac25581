public class Defaults {
}
