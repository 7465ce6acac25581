public class TetrominoPiece {
}
