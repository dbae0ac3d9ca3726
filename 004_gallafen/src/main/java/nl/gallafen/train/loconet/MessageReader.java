/*
 * Reads LocoNet-style frames from a stream. It skips to a byte with the high bit clear, takes the
 * frame length from that byte's low three bits, and reads the rest into a reusable buffer. It
 * returns a LocoNetMessage, or null when the checksum fails. SerialConnection calls it for each
 * polled reply.
 */
package nl.gallafen.train.loconet;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Checksums;
import nl.gallafen.train.control.StreamMessageReader;

public class MessageReader extends StreamMessageReader {
    private static Logger logger = Logger.getLogger(MessageReader.class.getName());
    private static final int CONTINUE_BIT = 128;
    private final byte[] buffer;

    public MessageReader(InputStream in) {
        super(in);
        // 16 bytes holds the largest frame this reader accepts, 2 + 7 = 9 bytes.
        this.buffer = new byte[16];
    }

    public LocoNetMessage readLocoNetMessage() throws IOException {
        int b;
        // Skip bytes until a header byte (high bit clear) is found
        for(b = this.readByte(); (b & CONTINUE_BIT) != 0; b = this.readByte()) {
            ;
        }

        // The low 3 bits give n, and a frame is 2 + n bytes; n = 3 reads 4 more bytes after the
        // header for a 5-byte frame.
        int n = b & 7;
        this.buffer[0] = (byte)b;
        this.readFully(this.buffer, 1, n + 1);
        // The message is built before the checksum test so that a bad frame can still be logged.
        LocoNetMessage response = LocoNetMessage.fromBytes(this.buffer, 0, 2 + n);
        byte checksum;
        // The bytes of a valid frame sum to zero in their low 7 bits; any other result drops the
        // frame as null.
        if(((checksum = Checksums.sumChecksum(this.buffer, 0, 2 + n)) & 127) != 0) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.warning(Hex.binaryWithPrefix(checksum, 8, "Checksum not correct: "));
                if(logger.isLoggable(Level.FINE)) {
                    logger.fine("Wrong message: " + response);
                }
            }

            return null;
        } else {
            return response;
        }
    }

    @Override
    public ByteMessage readMessage() throws IOException {
        return this.readLocoNetMessage();
    }
}
