package nl.gallafen.train.framing;

import static nl.gallafen.train.framing.FrameCodes.BUFFER_SIZE;
import static nl.gallafen.train.framing.FrameCodes.ESCAPE_XOR;
import static nl.gallafen.train.framing.FrameCodes.FRAME_END;
import static nl.gallafen.train.framing.FrameCodes.FRAME_ESCAPE;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Crc16;
import nl.gallafen.common.Hex;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.StreamMessageReader;

/**
 * Helper class to read bytes from a stream until the end of the frame.
 *
 */
public abstract class FrameReader extends StreamMessageReader {
    /** The logger to use. */
    private static Logger LOGGER = Logger.getLogger(FrameReader.class.getName());

    /** The buffer to receive bytes in. */
    private byte[] buffer = new byte[BUFFER_SIZE];
    /** The CRC to use. */
    private final Crc16 checksum;

    /**
     * Construct a reader for a stream.
     * @param input the input stream to read.
     * @param checksum the CRC method to use for checksum.
     */
    public FrameReader(InputStream input, Crc16 checksum) {
        super(input);
        this.checksum = checksum;
    }

    /**
     * Read a message frame from the stream and parse elementary data.
     * @return the message read from the input stream, or null when it is empty or the checksum fails.
     * @throws IOException when the input stream reports an error.
     */
    public final FrameMessage readFrame() throws IOException {
        // A leading FRAME_END is skipped once, since the writer also opens each frame with one;
        // this handles back-to-back frames.
        int c = readByte();
        if (c == FRAME_END) {
            // drop extra frame end.
            c = readByte();
        }
        int i = 0;
        while (c != FRAME_END) {
            // Growth doubles the buffer, e.g. 256 to 512 bytes, keeping the i bytes already read;
            // the larger buffer is reused for later frames.
            if (i >= buffer.length) {
                byte[] newBuffer = new byte[buffer.length * 2];
                System.arraycopy(buffer, 0, newBuffer, 0, i);
                buffer = newBuffer;
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Input buffer resized to " + newBuffer.length + "bytes");
                }
            }
            if (c == FRAME_ESCAPE) {
                c = readByte();
                // The escaped byte is restored by XOR, e.g. 0x5E becomes 0x7E.
                c ^= ESCAPE_XOR;
            }
            buffer[i++] = (byte) c;
            c = readByte();
        }
        // At least one data byte plus the two CRC bytes is required.
        if (i < 3) {
            LOGGER.warning("Message empty and ignored");
            return null;
        }
        // The CRC covers all bytes except the last two, which hold the expected value high byte
        // first.
        final int crc = checksum.update(buffer, 0, i - 2) & 0xFFFF;
        final int msgCrc = (((buffer[i - 2] & 0xFF) << 8) | (buffer[i - 1] & 0xFF));
        if (crc != msgCrc) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Checksum not correct: " + Hex.binaryWithPrefix(crc, 8, "")
                        + " / " + Hex.binaryWithPrefix(msgCrc, 8, ""));
            }
            return null;
        }
        // The returned message is built from the shared buffer with length i including the CRC
        // bytes; createMessage must copy if the message outlives the next read.
        return createMessage(buffer, 0, i);
    }

    abstract public FrameMessage createMessage(byte[] data, int offset, int length);

    @Override
    public ByteMessage readMessage() throws IOException {
        return readFrame();
    }

}
