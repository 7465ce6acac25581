/**
 * A byte source that can be positioned: what DataReader reads a resource from.
 */
public abstract class BaseReader {

    public abstract byte readByte();

    /**
     * Big-endian.
     */
    public abstract int readInt();

    public abstract int readFully(byte[] buffer, int offset, int size);

    /**
     * The next read starts from this offset.
     */
    public abstract void seekTo(int offset);
}
