package nl.gallafen.train.s88;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.export.ExportSink;

/**
 * Sends the requests of the S88 feedback device and waits for their replies. Events go to the
 * event sink as soon as they are read, also while no request waits.
 */
public final class Transport extends ConnectionBase {
    private static final Logger LOGGER = Logger.getLogger(Transport.class.getName());

    private final int timeout;

    /**
     * @param timeout the time in milliseconds to wait for one reply; a request with its resends
     *                takes at most four times as long
     */
    public Transport(Connection connection, IoErrorCallback errorHandler, ExportSink events, int timeout) {
        super("LoDi-S88", connection, errorHandler, events, new MessageReader(connection.getInputStream()),
                message -> writeMessage(connection.getOutputStream(), message));
        this.timeout = timeout;
    }

    private static void writeMessage(OutputStream output, ByteData message) throws IOException {
        synchronized (output) {
            final int length = message.length();
            output.write(length >> 8);
            output.write(length);
            message.writeTo(output);
            output.flush();
        }
    }

    @Override
    protected boolean handle(nl.gallafen.train.export.Message message) {
        return ((Message) message).isEvent();
    }

    /**
     * Sends the request and waits for its reply; a missing reply or a NACK sends it again.
     *
     * @return the reply, or null when none came within four times the timeout
     */
    public synchronized Message request(Command command, int... args) {
        final Message request = Message.request(command, args);
        write(request);
        long sent = System.currentTimeMillis();
        final long end = sent + (timeout << 2);
        for (;;) {
            final Message reply = poll(sent + timeout);
            if (reply != null && reply.isReplyTo(request) && reply.getHeader() == Header.ACK) {
                return reply;
            }
            if (reply != null && !reply.getHeader().isReply() && LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Unexpected message before reply " + reply);
            }
            if (System.currentTimeMillis() >= end) {
                LOGGER.warning("Total timeout on request " + request);
                return null;
            }
            if (reply == null || reply.getHeader() == Header.NACK) {
                write(request);
                sent = System.currentTimeMillis();
            }
        }
    }
}
