/*
 * Writes each message as '<', its bytes, '>' and a newline, then flushes, which matches the
 * framing that ArduinoReader strips off.
 */
package nl.gallafen.train.arduino;

import java.io.IOException;
import java.io.OutputStream;

import lombok.Lombok;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.data.FixedBytes;

public final class ArduinoWriter implements ItemHandler {

    private final OutputStream output;

    public ArduinoWriter(OutputStream output) {
        this.output = output;
    }

    public void writeMessage(ArduinoMessage message) {

        try {

            this.output.write('<');
            message.writeTo(this.output);
            this.output.write('>');
            this.output.write('\n');
            this.output.flush();

        } catch (IOException xe) {
            // The IOException escapes unchecked through sneakyThrow, since writeMessage declares
            // no checked exception.
            throw Lombok.sneakyThrow(xe);
        }
    }

    @Override
    public void handle(FixedBytes message) {
        // Any item that is not an ArduinoMessage fails with ClassCastException.
        writeMessage((ArduinoMessage) message);
    }
}
