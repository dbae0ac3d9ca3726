package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Checksums;
import nl.gallafen.train.control.StreamMessageReader;

/**
 * Reads XpressNet frames: a header byte whose low nibble is the number of data bytes, the data
 * bytes, then an XOR checksum over the header and the data.
 */
public class MessageReader extends StreamMessageReader {
    private static Logger LOGGER = Logger.getLogger(MessageReader.class.getName());

    /** Holds one frame with its leading bytes; reused for every read. */
    private final byte[] frame;

    /** Room for a 2-byte prefix, the header, 15 data bytes and the checksum. */
    private static final int MAX_FRAME_LENGTH = 2 + 1 + 15 + 1;

    public MessageReader(final InputStream input) {
        this(input, MAX_FRAME_LENGTH);
    }

    public MessageReader(final InputStream input, final int bufferSize) {
        super(input);
        this.frame = new byte[bufferSize];
    }

    /**
     * Reads one frame after the given number of leading bytes, such as a transport prefix; they are
     * kept in the message as its offset. Returns null on a checksum error, after the whole frame
     * was read.
     */
    public synchronized Message readMessageAt(final int leader) throws IOException {
        this.readFully(this.frame, 0, leader + 1);
        final int msgLength = this.frame[leader] & 0x0F;
        // Data bytes and the checksum
        this.readFully(this.frame, leader + 1, msgLength + 1);
        final int end = leader + 1 + msgLength;
        final byte computed = Checksums.xorChecksum(this.frame, leader, 1 + msgLength);
        if (this.frame[end] != computed) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Could not process message, because of checksum error"); //$NON-NLS-1$
            }
            return null;
        }
        return Message.fromBuffer(this.frame, 0, end + 1, leader);
    }

    @Override
    public ByteMessage readMessage() throws IOException {
        return this.readMessageAt(0);
    }
}
