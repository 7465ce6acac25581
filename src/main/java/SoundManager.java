public class SoundManager {
}
