package nl.gallafen.communication.serial.port;

import java.io.OutputStream;

public abstract class PortOutputStream extends OutputStream {

    private final byte[] singleByte = new byte[1];

    @Override
    public final void write(int b) {
        // Only the low 8 bits are written; the buffer is shared, so an instance must not be
        // written from several threads at once.
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public final void write(byte[] b) {
        write(b, 0, b.length);
    }

    @Override
    public final void write(byte[] b, int off, int len) {

        // Zero-length writes return at once and never reach the native port.
        if (len == 0) {
            return;
        }
        int flushedBytes = writeBytes(b, off, len);
        // Keeps calling until every byte is sent; a native write that always returns 0 loops
        // forever, and a negative return means more bytes are re-sent.
        while (flushedBytes < len) {
            flushedBytes += writeBytes(b, off + flushedBytes, len - flushedBytes);
        }
    }

    /**
     * Write up to {@code length} bytes from {@code b} starting at
     * {@code offset}, returning the actual number of bytes sent.
     */
    protected abstract int writeBytes(byte[] b, int offset, int length);
}
