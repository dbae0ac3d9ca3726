package nl.gallafen.train.decoder;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import nl.gallafen.train.model.Locomotive;

/**
 * The locomotives an XpressNet controller keeps polling, those that another device drives. It may
 * be changed while the polling timer walks through it; the walk then sees the locomotives as they
 * were when it began.
 */
final class LocoCollection implements Iterable<Locomotive> {
    private final Set<Locomotive> locs = new CopyOnWriteArraySet<>();

    /**
     * Adds the locomotive when the flag is set and removes it otherwise.
     */
    void add(Locomotive loc, boolean flag) {
        if (flag) {
            locs.add(loc);
        } else {
            locs.remove(loc);
        }
    }

    @Override
    public Iterator<Locomotive> iterator() {
        return locs.iterator();
    }
}
