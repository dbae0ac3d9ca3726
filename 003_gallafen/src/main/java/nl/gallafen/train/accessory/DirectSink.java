package nl.gallafen.train.accessory;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.bytes.ByteData;

/**
 * Writes each message's bytes to the stream as they are, and flushes them at once.
 */
public final class DirectSink implements MessageSink {
    private final OutputStream out;

    public DirectSink(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(ByteData message) throws IOException {
        message.writeTo(out);
        out.flush();
    }
}
