package nl.gallafen.train.massoth;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.io.ChecksumException;
import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.util.Codecs;

/**
 * Reads Massoth messages from the input stream.
 * <p>
 * The maximum packet length is 256 bytes.
 */
public final class MassothFrameReader extends AbstractMessageReader {

    private static final Logger LOG = Logger.getLogger(MassothFrameReader.class.getName());

    private final byte[] buffer;

    /**
     * New message reader
     *
     * @param in the input stream
     */
    public MassothFrameReader(InputStream in) {
        super(in);
        // The largest message is a 3-byte header plus a length byte of at most 255.
        this.buffer = new byte[3 + 255];
    }

    @Override
    @SneakyThrows
    public void read(Consumer consumer) {
        int i = 0;
        int typeByte = readUnsignedByte();
        int crcByte = readUnsignedByte();

        buffer[i++] = (byte) typeByte;
        buffer[i++] = (byte) crcByte;

        /*
         * Read the next raw command. The command indicates how many bytes the message
         * will be, but it's best to double check with the checksum.
         */
        int length;
        if ((typeByte & 0x1F) != 0) {
            // On a short header the top three bits give 0-7 data bytes, and no length byte
            // follows.
            length = typeByte >>> 5 & 7;
        } else {
            /*
             * Long header, need to read the next byte for the real length.
             */
            length = readUnsignedByte();
            buffer[i++] = (byte) length;
            // A long header with a length above 9, read after a checksum byte whose low five bits
            // are 0, suggests the stream is off by one byte.
            boolean isRecover = (crcByte & 0x1F) == 0 && length > 9;
            if (isRecover) {
                // The first byte may be stray; try to realign by reading the rest as a message.
                int finalLength = readUnsignedByte();
                buffer[i++] = (byte) finalLength;
                // The byte read as a length now counts as a header byte, and the rest of the
                // length is used if realignment fails.
                length--;

                if (finalLength <= 9) {
                    i += readFully(buffer, i, finalLength);
                    length -= finalLength;

                    // Possible valid receive.
                    if (Checksum.xorChecksum(buffer, 1, i - 1) == 0) {
                        if (LOG.isLoggable(Level.WARNING)) {
                            LOG.warning(
                                Codecs.toHexWithPrefix(typeByte, 1, "First byte (0x") +
                                    ") skipped, to align again with stream");
                        }

                        consumer.accept(Message.copyRange(buffer, 1, i - 1));
                        return;
                    }
                }
            }
        }

        /*
         * Read full message.
         */
        i += readFully(buffer, i, length);

        Message message = Message.copyRange(buffer, 0, i);
        // The checksum includes the checksum byte, so a valid packet gives 0.
        byte handle = Checksum.xorChecksum(buffer, 0, i);
        if (handle == 0) {
            consumer.accept(message);
        } else {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning(Codecs.toBinaryWithPrefix(handle, 8, "Checksum not correct: "));

                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Wrong message: " + message);
                }
            }

            // A bad packet is thrown after it is copied, so the copy is used for logging only.
            throw new ChecksumException();
        }
    }

}
