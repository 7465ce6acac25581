public class ChunkData {
}
