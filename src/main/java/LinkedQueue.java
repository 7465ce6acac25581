public class LinkedQueue {
}
