package nl.gallafen.codec;

import java.io.OutputStream;

/**
 * {@link OutputStream} that appends to a {@link DataWriter}. Closing it writes the number of
 * bytes written since {@link #begin(int)} into the 4 bytes reserved at the begin position.
 */
final class LengthStream extends OutputStream {

    private final DataWriter writer;
    private int lengthPos;

    LengthStream(DataWriter writer) {
        this.writer = writer;
    }

    /** Marks the position of the 4 bytes reserved for the length. */
    void begin(int pos) {
        this.lengthPos = pos;
    }

    @Override
    public void write(int b) {
        writer.writeByte(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        writer.appendBytes(b, off, len);
    }

    /** Writes the length of the content, not counting the 4 reserved bytes, at the marked position. */
    @Override
    public void close() {
        writer.patchInt(lengthPos, writer.size() - lengthPos - 4);
    }
}
