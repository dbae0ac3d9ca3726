/*
 * Reads one framed message from the station input per read call and hands the unwrapped message to
 * the consumer. Short frames, and frames failing the checksum, are logged and dropped.
 */
package nl.gallafen.train.rmx;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.util.Codecs;

/**
 * RMX Message Reader
 * First See start char, then next char as length,
 * Then read length chars + check char
 */
public final class RmxMessageReader extends AbstractMessageReader {
    private static final Logger LOG = Logger.getLogger(RmxMessageReader.class.getName());
    private final int address;
    private final boolean checksumEnabled;
    private final byte[] buffer;

    public RmxMessageReader(final InputStream in, final int address, final boolean withChecksumByte) {
        super(in);

        this.address = address;
        this.checksumEnabled = withChecksumByte;
        this.buffer = new byte[256];
    }

    @Override
    public void read(Consumer consumer) {
        // Bytes before the station address are skipped; once no input is available, the call
        // returns without a message.
        int header = readUnsignedByte();
        while (header != address) {
            if (available() == 0) {
                return;
            }
            header = readUnsignedByte();
        }

        // size counts the whole frame, address and size byte included, so size - 2 bytes remain to
        // be read.
        final int size = readUnsignedByte();

        int offset = 0;
        buffer[offset++] = (byte) header;
        buffer[offset++] = (byte) size;

        // readcount is 2 plus the bytes actually read; any shortfall drops the frame.
        int readcount = offset + readFully(buffer, offset, size - 2);
        if (readcount != size) {
            LOG.warning("No complete message read");
            return;
        }

        if (checksumEnabled) {
            // The XOR over all size bytes, check byte included, must be 0. The message is the
            // bytes between the size byte and the check byte, so size 6 gives 3 message bytes.
            byte chk = Checksum.xorChecksum(buffer, 0, size);
            if (chk == 0) {
                final RmxMessage msg = RmxMessage.copyOf(buffer, 2, size - 3);
                consumer.accept(msg);
            } else {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning(Codecs.toBinaryWithPrefix(chk, 8, "Checksum not correct: "));
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine(Codecs.toHexWithSeparator(buffer, 0, size, "Wrong message: ", " "));
                    }
                }
            }
        } else {
            // no checksum
            consumer.accept(RmxMessage.copyOf(buffer, 2, size - 2));
        }
    }

}
