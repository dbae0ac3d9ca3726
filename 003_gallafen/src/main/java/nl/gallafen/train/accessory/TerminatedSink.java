package nl.gallafen.train.accessory;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.train.bytes.ByteData;

/**
 * Writes each message's bytes followed by the terminator, and flushes them at once.
 */
public final class TerminatedSink implements MessageSink {
    private final OutputStream out;
    private final Terminator terminator;

    public TerminatedSink(OutputStream out, Terminator terminator) {
        this.out = out;
        this.terminator = terminator;
    }

    @Override
    public void write(ByteData message) throws IOException {
        message.writeTo(out);
        terminator.writeTo(out);
        out.flush();
    }
}
