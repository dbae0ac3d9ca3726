package nl.gallafen.train.dcc;

import nl.gallafen.train.control.Buffer;

/**
 * Refresh store of the DCC packets a generator sends.
 */
public final class BoundedBuffer extends Buffer {

    public BoundedBuffer(int capacity, boolean replaceByAddress) {
        super(capacity, replaceByAddress);
    }
}
