package nl.gallafen.train.loconet;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * The Dinamo link of a decoder controller: every frame with data that the interface sends is
 * handed to the controller.
 */
final class QueuedSerialConnection extends SerialConnection {
    private final LocoNetDecoderController controller;

    QueuedSerialConnection(LocoNetDecoderController controller, Connection serial, ConnectionListener listener, int pollLimit) {
        super(serial, listener, pollLimit);
        this.controller = controller;
    }

    @Override
    protected void processMessage(ByteMessage message) {
        this.controller.handleMessage(new ReceivedMessage((LocoNetMessage)message));
    }
}
