public class CollectionCodec {
}
