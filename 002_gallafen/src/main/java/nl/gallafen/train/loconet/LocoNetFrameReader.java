package nl.gallafen.train.loconet;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader;
import nl.gallafen.util.Codec;

/**
 * This class reads LocoNet messages from an input source and passes {@link LocoNetMessage} instances one by one.
 */
public final class LocoNetFrameReader extends StreamReader implements MessageSource {

    private static final Logger logger = Logger.getLogger(LocoNetFrameReader.class.getName());

    /**
     * Bit that marks an opcode byte.
     */
    private static int opcodeBit = 0x80;

    /**
     * Buffer for LocoNet messages.
     */
    private final byte[] buffer;

    /**
     * Creates a message reader for LocoNet.
     *
     * @param in the input stream
     */
    public LocoNetFrameReader(final InputStream in) {
        super(in);

        // A fixed 128-byte buffer; a length from the table or size byte above 128 overflows it.
        this.buffer = new byte[128];
    }

    @Override
    public void read(final Consumer listener) {
        int op, len;

        // Discard bytes until op byte detected.
        op = readByte();

        // Bytes before the first byte with bit 7 set are dropped, so reading resumes at a message
        // boundary.
        while ((op & opcodeBit) == 0) {
            op = readByte();
        }

        // The op byte is always stored as the 1st byte of the buffer.
        int count = 0;

        // Reading restarts when an op byte is detected within the message.
        do {
            buffer[count++] = (byte) op;

            // Get the message size from the opcode
            len = LengthTable.lengthOf(op);

            // When 0, this is a variable length message.
            if (len == 0) {
                // The size byte counts the whole message including opcode, size byte and checksum.
                len = readByte();

                buffer[count++] = (byte) len;

                // The size byte may be a new op byte.
                if ((len & opcodeBit) != 0) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(Codec.toHexJoined(buffer,
                                0,
                                count,
                                "Variable message size is new opcode: ",
                                " "));
                    }

                    // A size byte with bit 7 set is taken as the opcode of a new message and the
                    // read restarts from it.
                    op = len;
                    count = 0;

                    // Continue outside.
                    continue;
                }
            }

            int i;
            // Reading starts at count, so the opcode and a possible size byte are not read again.
            for (i = count; i < len; ++i) {
                final int value = readByte();
                buffer[i] = (byte) value;

                // When opcode detected, restart message read.
                if ((value & opcodeBit) != 0) {
                    op = value;
                    // count is set to 0 so the outer loop starts over with this byte as opcode.
                    count = 0;

                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(Codec.toHexJoined(buffer,
                                0,
                                i + 1,
                                "Message contains opcode: ",
                                " "));
                    }
                    break;
                }
            }
        } while (count == 0);

        // Too short for a message
        if (len < 2) {
            // Lengths 0 and 1 cannot hold an opcode plus a checksum and are dropped.
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(Codec.toHexJoined(buffer,
                        0,
                        len,
                        "Message too short: ",
                        " "));
            }
            return;
        }

        // checksum
        int chk = Checksum.xorChecksum(buffer,
                0,
                len) & 0xFF;

        // Valid checksum
        if (chk == 0xFF) {
            listener.accept(LocoNetMessage.of(buffer,
                    0,
                    len));
        } else {
            if (logger.isLoggable(Level.WARNING)) {
                final StringBuilder msg = new StringBuilder(50 + 3 * len);
                msg.append("Checksum not correct (");
                Codec.appendBinary(msg,
                        chk,
                        8);

                msg.append(") : Message ");
                Codec.appendHexJoined(msg,
                        buffer,
                        0,
                        len,
                        " ");
                logger.warning(msg.toString());
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
