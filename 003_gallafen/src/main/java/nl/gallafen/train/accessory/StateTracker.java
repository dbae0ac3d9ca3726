package nl.gallafen.train.accessory;

import java.util.Map;

import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.util.MapFactory;

/**
 * Entries are keyed by the decoder, so lookups rely on how VehicleDecoder defines equality and
 * hashing.
 */
public final class StateTracker {
    // A map that holds the last seen state of every decoder
    private final Map entries = MapFactory.newHashMap();

    public synchronized void clear() {
        entries.clear();
    }

    /**
     * Returns true when a present decoder is new or its state changed. An absent decoder drops its
     * entry, so a later reappearance reports true again.
     */
    public synchronized boolean updateState(VehicleDecoder decoder, boolean present) {
        StateSnapshot snapshot = (StateSnapshot) entries.get(decoder);
        if (snapshot == null) {
            if (present) {
                entries.put(decoder, new StateSnapshot(decoder));
                return true;
            } else {
                return false;
            }
        }
        if (present) {
            return snapshot.update(decoder);
        } else {
            entries.remove(decoder);
            return false;
        }
    }
}
