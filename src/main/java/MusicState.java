public class MusicState {
}
