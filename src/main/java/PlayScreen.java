public class PlayScreen {
}
