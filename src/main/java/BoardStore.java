public class BoardStore {
}
