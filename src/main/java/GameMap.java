public class GameMap {
}
