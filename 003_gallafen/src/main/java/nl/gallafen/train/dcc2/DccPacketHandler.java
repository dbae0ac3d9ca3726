package nl.gallafen.train.dcc2;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.accessory.SignalHandler;

/**
 * This handler is disabled, accepts no address and never yields a packet. Its only effect is
 * logging a packet passed to handle.
 */
public final class DccPacketHandler implements SignalHandler {

    private static final Logger LOG = Logger.getLogger(DccPacketHandler.class.getName());

    public boolean isEnabled() {
        return false;
    }

    public void handle(Signal signal) {
        // The cast throws if the signal is not a DccPacket.
        logPacket((DccPacket) signal);
    }

    /**
     * Log a short debug message.
     */
    public void logPacket(final DccPacket it) {
        // The string is built only when CONFIG logging is on.
        if (LOG.isLoggable(Level.CONFIG)) {

            StringBuilder sb = new StringBuilder();
            sb.append(it.toString());
            LOG.config(sb.toString());
        }
    }

    /**
     * Is this address interesting for this handler?.
     * */
    public boolean accepts(int address) {
        return false;
    }

    /**
     * Get the next outgoing packet.
     * */
    public DccPacket getPacket() {
        return null;
    }

    @Override
    public Signal next() {
        // This always returns null.
        return getPacket();
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.DCC;
    }

    /**
     * The handler keeps no packet: an added one is only logged.
     */
    @Override
    public void add(Signal signal) {
        handle(signal);
    }

    @Override
    public void removeAddress(int address) {
        // No packet is kept, so there is none to remove.
    }

    @Override
    public boolean isEmpty() {
        return getPacket() == null;
    }

    @Override
    public void setSpeed(int speed) {
        // Nothing is sent again, so the speed has no effect.
    }

}
