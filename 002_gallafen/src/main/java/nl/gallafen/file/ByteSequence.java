package nl.gallafen.file;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * An unchangeable sequence of bytes, such as the data of a received datagram. The bytes are
 * copied in, so the buffer they came from may be used again.
 */
public final class ByteSequence {

    private final byte[] bytes;

    private ByteSequence(final byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @return the sequence of the given part of the array
     */
    public static ByteSequence fromBytes(final byte[] data, final int offset, final int length) {
        return new ByteSequence(Arrays.copyOfRange(data, offset, offset + length));
    }

    /**
     * @return a stream that reads the whole array
     */
    public static InputStream toInputStream(final byte[] data) {
        return new ByteArrayInputStream(data);
    }

    /**
     * @return a stream that reads the whole sequence
     */
    public InputStream openStream() {
        return new ByteArrayInputStream(bytes);
    }

    public int length() {
        return bytes.length;
    }

    /**
     * @return the byte at the index, which runs from 0 to length() - 1
     */
    public byte byteAt(final int index) {
        return bytes[index];
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ByteSequence && Arrays.equals(bytes, ((ByteSequence) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
