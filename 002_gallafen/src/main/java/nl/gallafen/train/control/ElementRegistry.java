package nl.gallafen.train.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The vehicles or track elements a mirroring controller knows: each stored one with the last value
 * (speed) it was given, and the ones it has attached its listener to.
 */
final class ElementRegistry<T> {

    private final Map<T, Integer> values = new LinkedHashMap<>();
    private final Set<T> attached = new LinkedHashSet<>();

    synchronized void store(final T element, final int value) {
        values.put(element, value);
    }

    /**
     * @return true when the stored value of the element changed; an element not stored before
     *         counts as changed
     */
    synchronized boolean update(final T element, final int value) {
        final Integer old = values.put(element, value);
        return old == null || old.intValue() != value;
    }

    /**
     * @return true if the element was not attached yet
     */
    synchronized boolean add(final T element) {
        return attached.add(element);
    }

    /**
     * Forgets the element. Returns true if it was attached.
     */
    synchronized boolean remove(final T element) {
        values.remove(element);
        return attached.remove(element);
    }

    /**
     * Passes each stored element to the action, outside the lock.
     */
    void forEach(final Consumer<? super T> action) {
        final List<T> stored;
        synchronized (this) {
            stored = new ArrayList<>(values.keySet());
        }
        stored.forEach(action);
    }

    /**
     * @return a copy of the attached elements
     */
    synchronized List<T> snapshot() {
        return new ArrayList<>(attached);
    }
}
