/*
 * Reads one resource split across numbered chunk streams on the classpath. The chunk path is the
 * name between two fixed characters, followed by the chunk index. The first chunk begins with two
 * big-endian ints, the chunk size and the total length. position counts bytes consumed in the open
 * chunk and chunkEnd is that chunk's length. Whenever position reaches chunkEnd, the reader closes
 * the stream and opens the next index, so reads cross chunk boundaries without the caller
 * noticing.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader extends BaseReader {

    public InputStream input;
    public byte[] byteBuffer = new byte[4];
    public int chunkSize;
    public int position;
    public int length;
    public ShortString path = new ShortString();
    public int chunkIndex;
    public int chunkEnd;

    public ResourceReader(ShortString path) {
        openPath(path);
    }

    /**
     * Each pass takes min(remaining, bytes left in chunk) and opens the next chunk when the
     * current one is used up. For example, with chunks of 4096, position 4094 and size 4, two
     * bytes come from this chunk and two from the next. A failed or short read is not reported,
     * and size is always returned.
     */
    public final int readFully(byte[] buffer, int offset, int size) {
        int remaining = size;
        int end = offset + size;
        int toRead;
        do {
            int available = chunkEnd - position;
            if (available <= 0) {
                closeStream();
                loadChunk(++chunkIndex);
                // loadChunk resets position to 0, so the whole new chunk is available.
                available = chunkEnd;
            }
            toRead = MathUtils.min(remaining, available);
            filled: {
                try {
                    int totalRead = 0;
                    do {
                        totalRead += input.read(buffer, end - remaining + totalRead, toRead - totalRead);
                        if (totalRead == toRead) {
                            break filled;
                        }
                    } while (totalRead >= 0);
                    throw new IOException();
                } catch (Exception ignored) {
                }
            }
            position += toRead;
        } while ((remaining -= toRead) > 0);
        return size;
    }

    /**
     * Splits an absolute offset into a chunk index and an offset inside that chunk. For example,
     * with chunks of 4096, offset 5000 becomes chunk 1, byte 904. An offset at or past the length
     * clamps to the end of the last chunk.
     */
    public final void seekTo(int offset) {
        int chunkRequested;
        if (offset >= length) {
            chunkRequested = (length - 1) / chunkSize;
            offset = length - chunkRequested * chunkSize;
        } else {
            chunkRequested = offset / chunkSize;
            offset %= chunkSize;
        }
        // Streams only skip forward, so the reader reopens the chunk when the target chunk differs
        // or lies behind the current position. Otherwise it skips just the difference.
        if (chunkRequested != chunkIndex || offset < position) {
            chunkIndex = chunkRequested;
            closeStream();
            loadChunk(chunkIndex);
        } else {
            offset -= position;
        }
        int target = offset;
        int skipped = 0;
        int result = -1;
        try {
            while (skipped < target) {
                // Stops once skip returns 0, so a stream that cannot advance does not loop
                // forever.
                if (result == 0) {
                    break;
                }
                result = (int)input.skip(target - skipped);
                skipped += result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        position += skipped;
    }

    public final byte readByte() {
        if (position >= chunkEnd) {
            closeStream();
            loadChunk(++chunkIndex);
        }
        byte[] buf = byteBuffer;
        done: {
            try {
                int read;
                do {
                    if ((read = input.read(buf, 0, 1)) >= 1) {
                        break done;
                    }
                } while (read >= 0);
                throw new IOException();
            } catch (Exception ignored) {
            }
        }
        ++position;
        return buf[0];
    }

    public final int readInt() {
        byte[] buf = byteBuffer;
        readFully(buf, 0, 4);
        // Big-endian: the bytes 0, 0, 1, 0 give 256.
        return (buf[0] & 0xFF) << 24
            | (buf[1] & 0xFF) << 16
            | (buf[2] & 0xFF) << 8
            | (buf[3] & 0xFF);
    }

    private static InputStream openResource(String path) {
        // getResourceAsStream returns null when no such resource exists, which leaves input null.
        return System.out.getClass().getResourceAsStream(path);
    }

    private boolean isOpen() {
        return input != null;
    }

    private void openPath(ShortString name) {
        ShortString builder = ShortString.ofChar((short)47)
            .concat(name)
            .concat(ShortString.ofChar((short)46));
        path.assign(builder);
        loadChunk(0);
        if (isOpen()) {
            // Chunk size is still 0 here, so chunkEnd is set by hand to let the two header readInt
            // calls proceed without switching chunk.
            length = 4096;
            chunkEnd = length;
            int chunkCount = readInt();
            int totalPadded = readInt();
            position += 8;
            // A zero chunk size, or one larger than the total, makes the whole resource one chunk.
            // For example, a header of (0, 3000) gives a chunk size of 3000.
            if (chunkCount == 0 || totalPadded < chunkCount) {
                chunkCount = totalPadded;
            }
            chunkEnd = chunkCount;
            length = totalPadded;
            chunkSize = chunkCount;
            // position has moved past zero by now, so this reopens chunk 0 and reads from its
            // start.
            seekTo(0);
        }
    }

    private void closeStream() {
        try {
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        input = null;
    }

    private void loadChunk(int index) {
        if (chunkSize > 0) {
            int fullChunks = length / chunkSize;
            // The last chunk holds the remainder. For example, length 10000 with chunks of 4096
            // gives 4096, 4096 and then 1808.
            int chunkLength = index < fullChunks ? chunkSize : length - fullChunks * chunkSize;
            chunkEnd = chunkLength;
        }
        position = 0;
        InputStream stream = openChunk(index);
        if (stream == null) {
            input = null;
        } else {
            input = stream;
        }
    }

    private InputStream openChunk(int index) {
        return openResource(ShortStrings.toJavaString(path.concat(new ShortString(index))));
    }
}
