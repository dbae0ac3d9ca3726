/*
 * Stream worker that writes byte messages to its output and reads them through a subclass hook. It
 * also offers a read bounded by a deadline. Writes and deadline reads are synchronized on the
 * instance, so one message and its extra byte are never interleaved with another write from the
 * same worker.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;

/**
 * A stream worker that exchanges byte messages.
 * 
 */
public abstract class MessageConnection extends NamedStream {
    private static Logger logger = Logger.getLogger(MessageConnection.class.getName());

    public MessageConnection(String name, Connection connection, Observer holder) {
        super(name, connection, holder);
    }

    protected boolean hasData(ByteMessage data) {
        return data != null && data.length()> 0;
    }

    protected synchronized void writeMessage(ByteMessage message) throws IOException {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Writing: " + message);
        }
        message.writeTo(output);
        output.flush();
    }

    /**
     * Writes the message, then one extra byte, and flushes once, so both go out together.
     */
    protected final synchronized void writeTagged(ByteMessage message, int extraByte) throws IOException {
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Writing: " + message);
        }
        message.writeTo(output);
        output.write(extraByte);
        output.flush();
    }

    // Hook methods
    protected abstract ByteMessage readMessage() throws IOException;

    protected abstract void processMessage(ByteMessage data);

    /**
     * The argument is an absolute deadline in System.currentTimeMillis terms, not a duration: with
     * now at 10000 and a deadline of 10500 it waits up to 500 ms; a deadline already passed
     * returns null without reading.
     */
    protected synchronized ByteMessage readWithTimeout(final long timeoutInMillis) throws IOException {
        long now = System.currentTimeMillis();
        if (timeoutInMillis <= now) {
            return null;
        }
        if (awaitInput(timeoutInMillis - now) > 0) {
            return readMessage();
        }
        return null;
    }
}
