package nl.gallafen.train.control;

import java.util.LinkedList;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Holds the decoder changes that were sent for a loc and are not confirmed yet.
 */
public final class PendingQueue {
    private final LinkedList entries = new LinkedList();

    /**
     * Adds a pending change of the loc to the given decoder.
     */
    public synchronized void add(Locomotive2 loc, DecoderSpec spec) {
        entries.add(new Object[] { loc, spec });
    }

    /**
     * Answers whether a change of the loc to the given decoder is pending; both are compared by
     * identity.
     */
    public synchronized boolean contains(Locomotive2 loc, DecoderSpec spec) {
        for (Object entry : entries) {
            Object[] pair = (Object[]) entry;
            if ((pair[0] == loc) && (pair[1] == spec)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops all pending changes.
     */
    public synchronized void clear() {
        entries.clear();
    }
}
