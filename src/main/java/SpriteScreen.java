public class SpriteScreen {
}
