package nl.gallafen.codec;

import java.io.InputStream;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.data.BlockType;
import nl.gallafen.train.data.FixedBytes;

/**
 * A stream over a block of bytes held in memory; it reads from its own start up to its own end,
 * and can hand out the next bytes as a block of their own.
 */
public final class ByteBlock extends InputStream {

    private static final byte[] EMPTY_BYTES = new byte[0];

    private final byte[] data;
    private final int end;
    private int position;
    private int markPosition;

    private ByteBlock(byte[] data, int offset, int length) {
        this.data = data;
        this.end = offset + length;
        this.position = offset;
        this.markPosition = offset;
    }

    /** A block over a copy of the bytes; later changes to the array don't show. */
    public static ByteBlock of(byte[] data) {
        return wrap(data == null ? EMPTY_BYTES : data.clone());
    }

    /** A block over the array itself, without copying it; null gives an empty block. */
    public static ByteBlock wrap(byte[] data) {
        byte[] bytes = data == null ? EMPTY_BYTES : data;
        return new ByteBlock(bytes, 0, bytes.length);
    }

    /** @return a stream that reads the bytes from the first on */
    public static InputStream toStream(byte[] data) {
        return wrap(data);
    }

    @Override
    public int available() {
        return end - position;
    }

    @Override
    public int read() {
        return position < end ? data[position++] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        int n = Math.min(length, available());
        if (n <= 0) {
            return -1;
        }
        System.arraycopy(data, position, buffer, offset, n);
        position += n;
        return n;
    }

    @Override
    public long skip(long n) {
        int count = (int) Math.max(0, Math.min(n, available()));
        position += count;
        return count;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        markPosition = position;
    }

    @Override
    public synchronized void reset() {
        position = markPosition;
    }

    /**
     * Hands out the next bytes as a block of their own, sharing this block's array, and reads
     * past them.
     *
     * @param length the number of bytes; no more than are available
     */
    public ByteBlock slice(int length) {
        if (length < 0 || length > available()) {
            throw new IndexOutOfBoundsException("Slice of " + length + " bytes, " + available() + " available");
        }
        ByteBlock block = new ByteBlock(data, position, length);
        position += length;
        return block;
    }

    /**
     * Reads the next bytes as a block built by the given type, and reads past them.
     *
     * @param length the number of bytes; no more than are available
     * @param type   builds the block from the range of this block's array
     */
    public FixedBytes readFixedBytes(int length, BlockType type) {
        if (length < 0 || length > available()) {
            throw new IndexOutOfBoundsException("Block of " + length + " bytes, " + available() + " available");
        }
        int start = position;
        position += length;
        return type.create(data, start, position);
    }

    /** Reads the next bytes as text in the given encoding. */
    public String decodeString(Encoding encoding, int length) {
        if (length < 0 || length > available()) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes, " + available() + " available");
        }
        String text = encoding.decode(data, position, length);
        position += length;
        return text;
    }
}
