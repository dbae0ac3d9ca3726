package nl.gallafen.train.loconet;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * An OC32 module bus polled at the default interval. Events are sent to the modules only while
 * the engine is enabled; replies are logged.
 */
final class Oc32Engine extends Oc32Bus {
    private static Logger logger = Logger.getLogger(Oc32Engine.class.getName());
    private final boolean enabled;

    Oc32Engine(Connection serial, ConnectionListener listener, boolean enabled) {
        super(serial, listener, Constants.DEFAULT_SIZE);
        this.enabled = enabled;
    }

    @Override
    public void sendEvent(Oc32Event event) {
        if(this.enabled) {
            super.sendEvent(event);
        }
    }

    @Override
    protected void processMessage(ByteMessage message) {
        if(logger.isLoggable(Level.FINE)) {
            logger.fine("OC32 reply: " + message);
        }
    }
}
