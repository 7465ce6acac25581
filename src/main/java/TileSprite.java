public class TileSprite extends Element {
}
