/*
 * Writes each DccCommand to a stream as '<', its bytes, '>' and a newline, flushing after every
 * message.
 */
package nl.gallafen.train.dcc;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;

/**
 * A {@linkplain nl.gallafen.train.accessory.MessageSink message writer} for
 * DCC++.
 */
public final class DccWriter implements MessageSink {
    private final OutputStream out;
    
    public DccWriter(OutputStream out) {
        this.out = out;
    }
    
    /**
     * Lombok rethrows the stream's IOException unchecked, so write declares none.
     */
    @SneakyThrows
    public void write(DccCommand message) {
        out.write('<');
        message.writeTo(out);
        out.write('>');
        out.write('\n');
        out.flush();
    }

    @Override
    public void write(ByteData message) {
        // Only DccCommand messages may be passed; any other ByteData fails the cast.
        write((DccCommand)message);
    }
}
