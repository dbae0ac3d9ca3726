/*
 * Reads Message frames from a stream. It skips to a header byte with the high bit clear and reads
 * the flags byte, whose low nibble gives the payload count. It adds one byte when the channel flag
 * is set, then reads the payload and checksum into a reusable buffer. Frames whose checksum bits
 * are not zero are logged and returned as null.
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

public class Oc32MessageReader extends StreamMessageReader {
    private static Logger logger = Logger.getLogger(Oc32MessageReader.class.getName());
    private static final int HIGH_BIT = 128;
    private static final byte LEN_MASK = 15;
    private static final byte LEN_EXTENDED_FLAG = 16;
    private final byte[] buffer;

    public Oc32MessageReader(InputStream in) {
        super(in);
        // 20 bytes fits the largest frame: header, flags, channel byte, 15 payload bytes and
        // checksum make 19.
        this.buffer = new byte[20];
    }

    public Message readOc32Message() throws IOException {
        int b;
        // Skip bytes until a header byte (high bit clear) is found
        for(b = this.readByte(); (b & HIGH_BIT) != 0; b = this.readByte()) {
            ;
        }

        int n = this.readByte();
        int len = n & LEN_MASK;
        // A channel byte adds one byte to the payload
        if((n & LEN_EXTENDED_FLAG) != 0) {
            ++len;
        }

        this.buffer[0] = (byte)b;
        this.buffer[1] = (byte)n;
        // len + 1 covers the payload and checksum. Flags 0x13 (count 3 plus channel flag) give len
        // 4 and read 5 bytes, for a 7-byte frame.
        this.readFully(this.buffer, 2, len + 1);
        // Copied out because the next read overwrites the buffer.
        Message response = Message.copy(this.buffer, 0, len + 3);
        byte checksum;
        if(((checksum = Checksums.sumChecksum(this.buffer, 0, len + 3)) & 127) != 0) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.warning(Hex.binaryWithPrefix(checksum, 8, "Checksum not correct: "));
                if(logger.isLoggable(Level.FINE)) {
                    logger.fine("Wrong message: " + response);
                }
            }

            // Null tells the caller the frame was dropped.
            return null;
        } else {
            return response;
        }
    }

    @Override
    public ByteMessage readMessage() throws IOException {
        return this.readOc32Message();
    }
}
