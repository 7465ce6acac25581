public class CameraState {
}
