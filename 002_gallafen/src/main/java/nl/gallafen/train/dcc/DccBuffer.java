package nl.gallafen.train.dcc;

import nl.gallafen.train.control.Buffer;

/**
 * Refresh store of the DCC packets a generator sends.
 */
public final class DccBuffer extends Buffer {

    public DccBuffer(int capacity, boolean replaceByAddress) {
        super(capacity, replaceByAddress);
    }
}
