public class ClearController {
}
