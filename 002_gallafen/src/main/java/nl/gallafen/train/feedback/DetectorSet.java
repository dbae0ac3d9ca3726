package nl.gallafen.train.feedback;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.rclink.RcMessage;
import nl.gallafen.train.rclink.RcMessageReader;

/**
 * The link to the detectors of an RC-Link interface. A request waits for its reply; every other
 * message that comes in goes to the handler.
 */
public final class DetectorSet extends AsyncProtocol {
    private static final Logger LOGGER = Logger.getLogger(DetectorSet.class.getName());
    /** Milliseconds to wait for the reply to a request. */
    private static final long REPLY_TIMEOUT = 2000L;

    private final RcMessageReader reader;
    private final IoErrorCallback errorHandler;
    private final Consumer<ByteMessage> handler;

    public DetectorSet(Connection connection, IoErrorCallback errorHandler, Consumer<ByteMessage> handler) {
        super("RC-Link", connection, errorHandler::onIoError);
        this.reader = new RcMessageReader(connection.getInputStream());
        this.errorHandler = errorHandler;
        this.handler = handler;
    }

    /**
     * Starts reading the messages of the interface; an I/O error goes to the error handler.
     */
    @Override
    public void start() {
        try {
            super.start();
        } catch (IOException e) {
            errorHandler.onIoError(e);
        }
    }

    /**
     * Stops reading the messages of the interface.
     */
    public void clear() {
        stop();
    }

    /**
     * Sends the request and waits for its reply, if it has one.
     *
     * @return the reply, or null when the request has none, none came in time or sending failed
     */
    public RcMessage request(RcMessage message) {
        try {
            return (RcMessage) parse(message);
        } catch (IOException e) {
            errorHandler.onIoError(e);
            return null;
        }
    }

    @Override
    protected synchronized ByteMessage parse(ByteMessage message) throws IOException {
        RcMessage request = (RcMessage) message;
        writeMessage(request);
        RcMessage response = null;
        if (request.isRequest()) {
            long deadline = System.currentTimeMillis() + REPLY_TIMEOUT;
            response = (RcMessage) readWithTimeout(deadline);
            // Messages that are not the reply are handled as they come, and the wait goes on.
            while (response != null && !request.isResponseTo(response)) {
                LOGGER.fine("Intermediate processing of " + response);
                processMessage(response);
                response = (RcMessage) readWithTimeout(deadline);
            }
        }
        return response;
    }

    @Override
    protected ByteMessage readMessage() throws IOException {
        return reader.readFrame();
    }

    @Override
    protected void processMessage(ByteMessage message) {
        handler.accept(message);
    }
}
