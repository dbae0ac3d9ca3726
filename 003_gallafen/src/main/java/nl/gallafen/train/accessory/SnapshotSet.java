/*
 * Keeps a set of objects and iterates over a cached immutable list of them, so forEach runs the
 * consumer outside the lock. add and remove drop the cache, and the next forEach rebuilds it.
 * clear sets an empty list directly.
 */
package nl.gallafen.train.accessory;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

public final class SnapshotSet {
    private final Set items = new HashSet();
    private ImmutableList snapshot;

    public synchronized void add(Object o) {
        items.add(o);
        snapshot = null;
    }

    public synchronized void remove(Object o) {
        items.remove(o);
        snapshot = null;
    }

    public synchronized void clear() {
        items.clear();
        snapshot = ImmutableList.empty();
    }

    public void forEach(Consumer consumer) {
        getSnapshot().forEach(consumer);
    }

    private synchronized ImmutableList getSnapshot() {
        if (snapshot == null) {
            snapshot = ImmutableList.copyOfCollection(items);
        }
        return snapshot;
    }
}
