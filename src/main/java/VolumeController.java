public class VolumeController {
}
