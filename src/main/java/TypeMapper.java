/**
 * Maps integer type codes to category codes.
 */
public final class TypeMapper {

    /**
     * Maps a type code to a category code.
     * @param type type code
     * @return category code, or -1 for an unknown type code
     */
    public static int mapType(int type) {
        // Only 0x00, 0x02 to 0x09 and 0x0c are mapped; 0x01, 0x0a, 0x0b and anything above 0x0c
        // give -1.
        switch (type) {
        case 0x00:
            return 0;
        case 0x02:
        case 0x03:
        case 0x04:
        case 0x05:
        case 0x06:
        case 0x07:
        case 0x08:
        case 0x09:
            return 1;
        case 0x0c:
            return 0;
        default:
            return -1;
        }
    }
}
