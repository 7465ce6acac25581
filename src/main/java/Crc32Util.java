public class Crc32Util {
}
