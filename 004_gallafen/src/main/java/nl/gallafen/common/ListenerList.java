package nl.gallafen.common;

import java.util.Iterator;

/**
 * Thread safe list of listeners, each held once. Changes replace the immutable set, so a snapshot
 * or iterator taken before a change is not affected by it and listeners can be called without
 * holding a lock.
 */
public final class ListenerList implements Iterable {

    private ImmutableSet listeners = ImmutableSet.empty();

    public static ListenerList create() {
        return new ListenerList();
    }

    private ListenerList() {
    }

    /** Adds the listener unless it is already held. */
    public synchronized void add(Object listener) {
        listeners = listeners.append(listener);
    }

    public synchronized void remove(Object listener) {
        listeners = listeners.without(listener);
    }

    public synchronized void clear() {
        listeners = ImmutableSet.empty();
    }

    public synchronized boolean isEmpty() {
        return listeners.isEmpty();
    }

    /** The listeners held now, in the order they were added. */
    public synchronized ImmutableSet snapshot() {
        return listeners;
    }

    /** Iterates over a snapshot; removing through the iterator is not supported. */
    public Iterator iterator() {
        return snapshot().iterator();
    }
}
