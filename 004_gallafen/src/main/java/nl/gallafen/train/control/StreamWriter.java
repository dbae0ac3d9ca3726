package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.io.ByteMessage;

/**
 * This class writes byte messages to an output stream.
 */
public final class StreamWriter implements MessageWriter {
    private final OutputStream output;

    /**
     * Constructor.
     *
     * @param output     The output stream.
     */
    public StreamWriter(OutputStream output) {
        this.output = output;
    }

    public void send(ByteMessage message) throws IOException {
        message.writeTo(output);
        // Each message is flushed at once so it is not held in a buffer.
        output.flush();
    }
}
