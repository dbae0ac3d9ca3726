/*
 * Takes lines from the input stream, accepts only lines enclosed in '<' and '>', and hands each
 * one to the consumer as an ArduinoMessage without the brackets; other lines are logged as
 * warnings.
 */
package nl.gallafen.train.arduino;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.StreamBuffer;

public final class ArduinoReader extends StreamBuffer {

    private static final Logger logger = Logger.getLogger(ArduinoReader.class.getName());

    public ArduinoReader(InputStream input) {
        super(input, ArduinoMessage.CHARSET, 64);
    }

    @Override
    public void read(Consumer session) {

        int end = lineLength(0);
        if (end <= 0) {
            return;
        }

        if (charAt(0) == '<' && charAt(end - 1) == '>') {
            // Example: the line '<p1>' has length 4 and yields the 2-byte message 'p1', copied
            // from offset 1.
            session.accept(readAs(ArduinoMessage::fromBytes, 1, end - 2));

        } else if (logger.isLoggable(Level.WARNING)) {
            logger.warning(readString(0, end) + " is incorrect");
        }
    }
}
