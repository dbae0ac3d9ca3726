package nl.gallafen.train.feedback;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Implementation of the Got connection.
 * 
 */
class FeedbackConnectionImpl extends FeedbackConnection {
    final FeedbackHandler handler;

    /**
     * @param handler where the messages are being processed.
     * @param connection the base connection that connects to the device.
     * @param listener the listener for connection status changes.
     */
    FeedbackConnectionImpl(FeedbackHandler handler, Connection connection,
            ConnectionListener listener) {
        super(connection, listener);
        this.handler = handler;
    }

    /**
     * @param message the message to handle.
     */
    protected void handleMessage(FeedbackMessage message) {
        // Delegation keeps parsing in the handler, which owns the layout updates.
        handler.handleMessage(message);
    }

    /**
     * Called for each message that is read from the stream.
     * @param message the message parsed from the device response.
     */
    @Override
    protected void processMessage(ByteMessage message) {
        // Every message read by FeedbackReader is a FeedbackMessage, so this cast holds for
        // messages from that reader.
        handleMessage((FeedbackMessage)message);
    }

}
