package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.data.FixedBytes;

/**
 * This class writes byte messages to an output stream.
 */
public final class StreamWriter implements MessageWriter, ItemHandler {
    /** Room the encoder may add after a message, such as a line ending or a checksum. */
    private static final int ENCODER_ROOM = 16;

    private final OutputStream output;
    private final BytesEncoder encoder;

    /**
     * Constructor.
     *
     * @param output     The output stream.
     */
    public StreamWriter(OutputStream output) {
        this(output, null);
    }

    /**
     * @param output     The output stream.
     * @param encoder    Adds its bytes after each message handled; null for none.
     */
    public StreamWriter(OutputStream output, BytesEncoder encoder) {
        this.output = output;
        this.encoder = encoder;
    }

    public void send(ByteMessage message) throws IOException {
        message.writeTo(output);
        // Each message is flushed at once so it is not held in a buffer.
        output.flush();
    }

    /**
     * Writes the message followed by the bytes of the encoder; checked IOExceptions from the
     * stream pass through undeclared.
     */
    @SneakyThrows
    @Override
    public void handle(FixedBytes message) {
        final int size = message.size();
        final byte[] buffer = new byte[size + ENCODER_ROOM];
        message.copyTo(buffer, 0, size);
        final int end = (encoder != null) ? encoder.encode(buffer, size) : size;
        output.write(buffer, 0, end);
        output.flush();
    }
}
