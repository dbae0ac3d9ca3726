package nl.gallafen.train.motorola;

import nl.gallafen.train.control.Buffer;

/**
 * Refresh store of the Motorola packets a generator sends.
 */
public final class MessageBuffer extends Buffer {

    public MessageBuffer(int capacity, boolean replaceByAddress) {
        super(capacity, replaceByAddress);
    }
}
