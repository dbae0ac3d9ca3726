/*
 * Keeps one AtomicInteger counter for each key object. Callers can hold the returned counter and
 * advance it without taking the registry lock. Every method synchronizes on the registry. The map
 * is created only on the first setIndex or getOrCreateIndex, so remove and clear on a registry
 * that has never been used do nothing.
 */
package nl.gallafen.train.accessory.net;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.MapFactory;

public final class IndexRegistry {

    public IndexRegistry() {
    }

    private void ensureMap() {
        if (indexes == null) {
            indexes = MapFactory.newHashMap();
        }
    }

    /**
     * An existing counter is updated in place, so references already handed out by
     * getOrCreateIndex see the new value. A key that has not been seen before starts at p_index.
     */
    public synchronized void setIndex(Object p_view, int p_index) {
        ensureMap();
        AtomicInteger l_atomic = (AtomicInteger)indexes.get(p_view);
        if (l_atomic == null) {
            l_atomic = new AtomicInteger(p_index);
            indexes.put(p_view, l_atomic);
        } else {
            l_atomic.set(p_index);
        }
        if (LOG.isLoggable(Level.CONFIG)) {
    		LOG.config("Index initialized with value " + p_index + " for id=" + p_view);
        }
    }

    /**
     * A key seen for the first time starts at zero, and later calls return the same counter
     * object.
     */
    public synchronized AtomicInteger getOrCreateIndex(Object p_view) {
        ensureMap();
        AtomicInteger l_atomic = (AtomicInteger)indexes.get(p_view);
        if (l_atomic == null) {
            l_atomic = new AtomicInteger();
            indexes.put(p_view, l_atomic);
        }
        return l_atomic;
    }

    public synchronized boolean removeIndex(Object p_id) {
        // Returns false both when no map exists yet and when the key is absent.
        return indexes != null && indexes.remove(p_id) != null;
    }

    public synchronized void clear() {
        if (indexes != null) {
            indexes.clear();
        }
    }

	private final static Logger LOG = Logger.getLogger(IndexRegistry.class.getName());

    private Map indexes;

}
