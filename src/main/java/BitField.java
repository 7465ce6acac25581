public class BitField {
}
