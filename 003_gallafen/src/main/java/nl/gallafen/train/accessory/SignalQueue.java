package nl.gallafen.train.accessory;

import java.io.IOException;

/**
 * Queue to which a signal generator hands its track signals for sending.
 */
public interface SignalQueue {

    /**
     * Queues one signal.
     *
     * @return false when the signal could not be queued
     */
    boolean write(Signal signal) throws IOException;
}
