package nl.gallafen.train.motorola;

import nl.gallafen.train.accessory.SignalQueue;

/**
 * Write motorola message.
 */
public interface MotorolaQueue extends SignalQueue {
}
