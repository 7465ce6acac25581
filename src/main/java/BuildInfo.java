public class BuildInfo {
}
