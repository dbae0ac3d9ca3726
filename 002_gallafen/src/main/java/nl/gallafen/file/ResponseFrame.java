package nl.gallafen.file;

/**
 * Reads the fields of a received frame one after the other, from the first byte on.
 */
public final class ResponseFrame {

    private final ByteSequence bytes;

    private int position;

    public ResponseFrame(final ByteSequence bytes) {
        this.bytes = bytes;
    }

    /**
     * @return the next byte of the frame
     * @throws IndexOutOfBoundsException when the whole frame has been read
     */
    public byte readByte() {
        if (position >= bytes.length()) {
            throw new IndexOutOfBoundsException("Frame of " + bytes.length() + " bytes is read to its end");
        }
        return bytes.byteAt(position++);
    }
}
