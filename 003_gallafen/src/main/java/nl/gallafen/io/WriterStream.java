package nl.gallafen.io;

import java.io.OutputStream;

/**
 * {@link OutputStream} that appends to a {@link PacketWriter}.
 * <p>Closing it patches the four bytes reserved at the start position with the
 * number of bytes written since.
 */
public final class WriterStream extends OutputStream {
    /**
     * Only one stream exists per writer, so opening a new stream replaces the start of a still
     * open one.
     */
    private int startPos;
    final PacketWriter writer;

    public WriterStream(PacketWriter writer) {
        this.writer = writer;
    }

    /** Marks {@code start} as the position whose four bytes are the reserved length prefix. */
    public void setStart(int start) {
        this.startPos = start;
    }

    @Override
    public void write(int b) {
        writer.writeByte(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        writer.writeRawBytes(b, off, len);
    }

    /** Patches the reserved length prefix with the bytes written since {@code openOutputStream}. */
    @Override
    public void close() {
        int count = writer.size();
        // The reserved four bytes are excluded, as in PacketWriter.endLength.
        int length = count - startPos - 4;
        // Closing twice patches again with the current size, so bytes written after the first
        // close are counted too.
        writer.patchHeader(startPos, length);
    }
}
