public class BuildScene {
}
