public class RecordScreen {
}
