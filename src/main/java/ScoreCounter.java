public class ScoreCounter {
}
