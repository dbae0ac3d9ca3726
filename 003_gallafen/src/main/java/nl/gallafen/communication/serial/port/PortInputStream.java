package nl.gallafen.communication.serial.port;

import java.io.InputStream;

public abstract class PortInputStream extends InputStream {

    /**
     * Reused buffer for single-byte reads, so one instance must not be read from several threads
     * at once.
     */
    private final byte[] singleByte = new byte[1];

    @Override
    public final int read() {
        // A zero or negative count is reported as end of stream.
        if (readBytes(singleByte, 0, 1) <= 0) {
            return -1;
        }
        // Masking gives 0..255 as InputStream requires; byte 0xFF becomes 255, not -1.
        return singleByte[0] & 0xFF;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        return readBytes(b, off, len);
    }

    /**
     * Read up to {@code length} bytes and place them in {@code b} starting at
     * {@code offset}.
     */
    protected abstract int readBytes(byte[] b, int offset, int length);
}
