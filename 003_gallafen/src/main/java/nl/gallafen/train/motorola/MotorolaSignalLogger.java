package nl.gallafen.train.motorola;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.train.accessory.SignalHandler;

public final class MotorolaSignalLogger implements SignalHandler {
    
    private static final Logger LOG = Logger.getLogger(MotorolaSignalLogger.class.getName());

    public boolean isActive() {
        // Always inactive and handles no decoder; it only logs signals passed to handle.
        return false;
    }

    public void logSignal(MotorolaSignal m) {
        // The check avoids building the binary string when CONFIG is not logged.
        if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config(m.toString());
        }
    }

    public boolean handles(int decoderId) {
        return false;
    }

    public MotorolaSignal getSignal() {
        return null;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.MOTOROLA;
    }

    @Override
    public Signal next() {
        return getSignal();
    }

    public void handle(Signal m) {
        // A signal that is not a MotorolaSignal throws ClassCastException.
        logSignal((MotorolaSignal) m);
    }

    /**
     * The logger keeps no signal: an added one is only logged.
     */
    @Override
    public void add(Signal signal) {
        handle(signal);
    }

    @Override
    public void removeAddress(int address) {
        // No signal is kept, so there is none to remove.
    }

    @Override
    public boolean isEmpty() {
        return getSignal() == null;
    }

    @Override
    public void setSpeed(int speed) {
        // Nothing is sent again, so the speed has no effect.
    }

}
