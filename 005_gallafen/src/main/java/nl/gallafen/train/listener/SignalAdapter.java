package nl.gallafen.train.listener;

import nl.gallafen.train.model.Signal;

/**
 * Receives the changes of signals; every callback does nothing here, so a subclass overrides only
 * the ones it wants.
 */
public abstract class SignalAdapter extends DecoderAdapter {

    /**
     * @param signal the signal that was reset
     */
    public void signalReset(Signal signal) {
    }
}
