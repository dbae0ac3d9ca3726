package nl.gallafen.train.xpressnet;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Checksums;

/**
 * Reads XpressNet frames coded as hex text, one frame per line.
 */
public class HexStreamReader extends MessageReader {
    private static Logger LOGGER = Logger.getLogger(HexStreamReader.class.getName());

    public HexStreamReader(final InputStream input) {
        super(input, 128);
    }

    /**
     * Returns the frame size, 0 if the header's length nibble does not fit, or -1 on a checksum
     * error. On 0 the header byte has already been consumed.
     */
    public synchronized int readHexFrame(final byte[] buffer, final int offset, final int length) throws IOException {
        // Header
        final int header = this.readHexByte();
        final int msgLength = header & 0x0F;
        if (length < 1 + msgLength) {
            return 0;
        }

        // Message
        int index = offset;
        // The header byte is stored too, because the checksum covers it.
        buffer[index++] = (byte) header;
        for (int i = 0; i < msgLength; i++) {
            buffer[index++] = (byte) this.readHexByte();
        }

        // Checksum
        final int checksum = this.readHexByte();
        final byte computed = Checksums.xorChecksum(buffer, offset, 1 + msgLength);
        // The line end is skipped before the checksum test so that a bad frame does not leave its
        // rest in the stream.
        this.skipLineEnd();
        if (checksum != (computed & 0xFF)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Could not process message, because of checksum error"); //$NON-NLS-1$
            }
            return -1;
        }
        return 1 + msgLength;
    }

    private int readHexByte() throws IOException {
        return (this.readHexNibble() << 4) | this.readHexNibble();
    }

    private int readHexNibble() throws IOException {
        final int value = this.readByte();
        // A line end in the middle of a byte means a truncated frame.
        if ((value == '\r') || (value == '\n')) {
            throw new IOException("Hex stream unexpectedly ended"); //$NON-NLS-1$
        }
        if ((value >= '0') && (value <= '9')) {
            return value - '0';
        }
        if ((value >= 'A') && (value <= 'F')) {
            return value - 'A' + 10;
        }
        if ((value >= 'a') && (value <= 'f')) {
            return value - 'a' + 10;
        }
        // Other characters are returned as they are, not rejected, and can spill into the high
        // bits of the byte.
        return value;
    }

    /**
     * Every character before the first CR is skipped as well. Reading stops after the LF that follows
     * the CR; a character other than LF after the CR is consumed and lost. End of stream throws.
     */
    private void skipLineEnd() throws IOException {
        // Skip up to <CR>, then up to the <LF>; stops at the first other character
        int ch = this.input.read();
        int state = 0;
        while (ch >= 0) {
            if (state == 0) {
                if (ch == '\r') {
                    state = 1;
                }
            } else {
                if (ch == '\n') {
                    // line end complete
                    return;
                } else {
                    // unexpected new command line character
                    return;
                }
            }
            ch = this.input.read();
        }
        throw new EOFException("Could not read Hex data stream"); //$NON-NLS-1$
    }
}
