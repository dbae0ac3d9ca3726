/*
 * Splits a byte stream into messages. Each read call handles at most one message. It skips bytes
 * until one has the high bit set, which it takes as the op code. It then reads the address and
 * length bytes, followed by the data bytes and a trailing checksum, into a reused buffer. The
 * consumer gets the Message only when the XOR over all those bytes is zero in its low 7 bits; bad
 * lengths and checksums are logged and dropped.
 */
package nl.gallafen.train.message2;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.util.ByteCodecs;

/**
 * Read the messages from the input stream, split them up and publish them to the listeners.
 */
public final class MessageReader extends StreamReader2 {
    private static final Logger LOG = Logger.getLogger(MessageReader.class.getName());

    private static final int HIGH_BIT = 0x80;
    private static final int MAX_SIZE = 0x7f;

    /**
     * Room for 3 header bytes, up to MAX_SIZE data bytes and the checksum byte; every read call
     * overwrites it.
     */
    private final byte[] buffer = new byte[MAX_SIZE + 5];

    /**
     * Create a new message reader.
     *
     * @param in the input stream with the data.
     */
    public MessageReader(final InputStream in) {
        super(in);
    }

    @Override
    public void read(final Consumer consumer) {
        int i = readUnsignedByte();
        // Resynchronises on a start byte: bytes with bit 7 clear are discarded until one with bit
        // 7 set arrives.
        while ((i & HIGH_BIT) == 0) {
            i = readUnsignedByte();
        }
        final int address = readUnsignedByte();
        final int length = readUnsignedByte();
        // A length above 127 would overrun the buffer, so the frame is dropped and the next read
        // looks for a fresh start byte.
        if (length > MAX_SIZE) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Message length not correct: " + length);
            }
            return;
        }

        buffer[0] = (byte) i;
        buffer[1] = (byte) address;
        buffer[2] = (byte) length;

        // Reads the data bytes plus the checksum byte, e.g. length 2 fills buffer[3] to buffer[5].
        readFully(buffer, 3, length + 1);
        final Message message = Message.copyRange(buffer, 0, 4 + length);
        // The XOR includes the received checksum byte, and only its low 7 bits must come out zero.
        final byte checksum = Checksum.xorChecksum(buffer, 0, 4 + length);
        if ((checksum & MAX_SIZE) == 0) {
            consumer.accept(message);
        } else if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning(ByteCodecs.toPrefixedBinary(checksum, 8, "Checksum not correct: "));
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Wrong message: " + message);
            }
        }
    }
}
