public class GameContext2 {
}
