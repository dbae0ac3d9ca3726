/*
 * Reads one escaped frame per call to read from the inherited stream. The bytes up to the next
 * 0x7E marker are unescaped into a shared buffer. The last four of them are compared with an XOR
 * checksum of the rest, and only on a match does the handler get a block built by the BlockType
 * from the whole frame.
 */
package nl.gallafen.train.framing;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.train.data.BlockType;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.Checksums;

/**
 * Provides a stream reader that is able to extract messages sent though an "escaped" frame.
 */
public final class FramedMessageReader extends StreamReader2 {

    private static final Logger logger = Logger.getLogger(FramedMessageReader.class.getName());

    private final BlockType frameFactory;
    /**
     * Reused by every call to read and doubled whenever it fills, so it never shrinks below its
     * largest frame.
     */
    private byte[] buffer = new byte[256];

    public FramedMessageReader(InputStream in, BlockType messageFactory) {
        super(in);
        this.frameFactory = messageFactory;
    }

    /**
     * Joins four bytes with the first one highest, so bytes 01 02 03 04 give 0x01020304.
     */
    private int readChecksum(int pos) {
        int cs = 0;
        for (int i = 0; i < 4; i++) {
            cs = (cs << 8) | (buffer[pos + i] & 0xFF);
        }
        return cs;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void read(Consumer handler) {
        int read = readUnsignedByte();
        // At most one leading marker is skipped, so a frame that follows the closing marker of the
        // previous one still starts with real data.
        if (read == 0x7E) {
            // Skip a frame marker at the start
            read = readUnsignedByte();
        }
        int pos = 0;
        while (read != 0x7E) {
            if (pos >= buffer.length) {
                byte[] newBuffer = new byte[buffer.length * 2];
                System.arraycopy(buffer, 0, newBuffer, 0, pos);
                buffer = newBuffer;
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Input buffer resized to " + newBuffer.length + "bytes");
                }
            }
            // The byte after 0x7D has bit 5 flipped back: 0x7D 0x5E gives 0x7E and 0x7D 0x5D gives
            // 0x7D.
            if (read == 0x7D) {
                int escaped = readUnsignedByte();
                read = escaped ^ 0x20;
            }
            buffer[pos++] = (byte) read;
            read = readUnsignedByte();
        }
        // Two markers in a row leave pos at 0 and land here, as does any frame shorter than its
        // checksum.
        if (pos < 4) {
            // 4 bytes needed for the checksum
            logger.warning("Message empty and ignored");
            return;
        }
        int checksum = Checksums.xorOf(buffer, 0, pos - 4);
        int cs = readChecksum(pos - 4);
        // The handler's block spans all pos bytes, so it still ends with the four checksum bytes.
        if (checksum == cs) {
            // Everything is OK
            // Notify the handler:
            handler.accept(frameFactory.create(buffer, 0, pos));
        } else if (logger.isLoggable(Level.WARNING)) {
            // A frame whose checksum does not match is only logged, never passed on.
            logger.warning(ByteCodecs.toPrefixedBinary(checksum, 32, "Checksum not correct: ")
                    + ByteCodecs.toPrefixedBinary(cs, 32, " / "));
        }
    }
}
