/**
 * Loads an int length, then that many bytes, into data.
 */
public final class DataBlock {
    public byte[] data;

    public final DataBlock readFrom(DataReader ds) {
        int len = ds.readInt();
        data = ds.readBytes(len);
        return this;
    }

}
