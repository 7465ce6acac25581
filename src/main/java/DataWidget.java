public class DataWidget {
}
