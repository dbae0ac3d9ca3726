/*
 * Reads framed binary messages from an InputStream. A byte with the high bit set starts a message,
 * and its length comes from MessageLengths.sizeOf, or from the next byte when that returns 0. Any
 * high-bit byte met inside a message abandons it and starts again with that byte as the opcode. A
 * complete message is delivered as a Telegram only when its masked checksum is 0xFF.
 */
package nl.gallafen.train.message;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.util.ByteCodecs;

public final class BinaryMessageReader extends StreamReader2 implements MessageSource {

    private static final Logger LOG = Logger.getLogger(BinaryMessageReader.class.getName());
    private static int OPCODE_FLAG = 0x80;

    private final byte[] buffer = new byte[128];

    public BinaryMessageReader(InputStream stream) {
        super(stream);
    }

    @Override
    public boolean isAcknowledged() {
        return true;
    }

    @Override
    public void read(Consumer consumer) {
        int opcode = readUnsignedByte();

        // Skip bytes until an opcode byte is found
        while ((opcode & OPCODE_FLAG) == 0) {
            opcode = readUnsignedByte();
        }

        int size;

        // Restart with a new message whenever an opcode appears inside the current one
        for (int n = 0;;) {
            buffer[n++] = (byte) opcode;
            size = MessageLengths.sizeOf(opcode);

            if (size == 0) {
                int sizeByte = readUnsignedByte();

                // A size byte always has its high bit clear, so a variable size is at most 127 and
                // fits the 128-byte buffer.
                buffer[n++] = (byte) sizeByte;

                if ((sizeByte & OPCODE_FLAG) != 0) {
                    if (LOG.isLoggable(Level.WARNING)) {
                        LOG.warning(ByteCodecs.toHexStringSeparated(buffer, 0, n,
                                "Variable message size is new opcode: ", " "));
                    }

                    opcode = sizeByte;
                    n = 0;

                    continue;
                } else {
                    size = sizeByte;
                }
            }

            // For example, an opcode whose sizeOf is 4 reads three more bytes into positions 1 to
            // 3, and the checksum then runs over all 4 bytes.
            for (int k = n; k < size; k++) {
                int b = readUnsignedByte();

                buffer[k] = (byte) b;

                if ((b & OPCODE_FLAG) != 0) {
                    if (LOG.isLoggable(Level.WARNING)) {
                        LOG.warning(ByteCodecs.toHexStringSeparated(buffer, 0, k + 1,
                                "Message contains opcode: ", " "));
                    }

                    opcode = b;
                    n = 0;

                    break;
                }
            }

            if (n != 0) {
                break;
            }
        }

        // A size below 2, such as a variable size byte of 0 or 1, is logged and dropped.
        if (size < 2) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning(ByteCodecs.toHexStringSeparated(buffer, 0, size,
                        "Message too short: ", " "));
            }
        } else {
            int checksum = Checksum.xorChecksum(buffer, 0, size) & 0xFF;

            if (checksum == 0xFF) {
                consumer.accept(Telegram.of(buffer, 0, size));
            } else if (LOG.isLoggable(Level.WARNING)) {
                StringBuilder builder = new StringBuilder(50 + 3 * size);

                builder.append("Checksum not correct (");
                ByteCodecs.appendBinary(builder, checksum, 8);
                builder.append(") : Message ");
                ByteCodecs.appendHexBytesSeparated(builder, buffer, 0, size, " ");

                LOG.warning(builder.toString());
            }
        }
    }
}
