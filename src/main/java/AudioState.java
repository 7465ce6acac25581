public class AudioState {
}
