package nl.gallafen.train.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelAdapter;

/** Listener that passes model changes to a 'DSI 2' device as requests over its connection. */
public final class Dsi2Request extends ModelAdapter {
    private static final Logger logger = Logger.getLogger(Dsi2Request.class.getName());

    private final Dsi2Device device;
    private final Dsi2Connection connection;

    public Dsi2Request(final DeviceIo io, final Dsi2Device device) {
        this.device = device;
        this.connection = new Dsi2Connection(
            io,
            device.getErrorListener(),
            (message) -> this.handleEvent((Dsi2Message) message)
        );
    }

    @Override
    public void initialize() {
        connection.start();
    }

    @Override
    public void onStop() {
        connection.stop();
    }

    public Dsi2Device getDevice() {
        return device;
    }

    /**
     * Sends a request and waits for its reply.
     *
     * @return the reply, null when none arrived or the device refused it
     */
    public Dsi2Reply request(final String text) {
        final Dsi2Reply reply = connection.sendRequest(Dsi2Message.fromText(text));
        if (Dsi2Reply.isFailed(reply)) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Request failed: " + text + (reply != null ? " (" + reply.getErrorCode() + ") " + reply.getMessage() : ""));
            }
            return null;
        }
        return reply;
    }

    /** Handles a message the device sent without a request. */
    private void handleEvent(final Dsi2Message message) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine((message.isEvent() ? "Event: " : "Message: ") + message.getText());
        }
    }
}
