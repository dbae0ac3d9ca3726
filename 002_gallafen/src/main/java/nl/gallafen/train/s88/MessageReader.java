package nl.gallafen.train.s88;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.control.StreamReader;

/**
 * Reads the messages of the S88 feedback device, each preceded by its length as a big-endian
 * 16-bit word.
 */
public final class MessageReader extends StreamReader {

    public MessageReader(InputStream stream) {
        super(stream);
    }

    /**
     * Messages shorter than a header byte and a command code are skipped.
     */
    @Override
    public void read(Consumer consumer) {
        final int length = readUnsignedShortBE();
        final byte[] data = new byte[length];
        readFully(data, 0, length);
        if (length >= 2) {
            consumer.accept(new Message(data));
        }
    }
}
