public class Form {
}
