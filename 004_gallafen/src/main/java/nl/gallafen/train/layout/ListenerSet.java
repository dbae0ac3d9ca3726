/*
 * A synchronized set of items that runs onItemAdded or onItemRemoved, with a fixed context, for
 * each item actually added or removed. The replace methods work out differences so that unchanged
 * items trigger no hooks, call an optional ChangeCallback for each change, and return whether
 * anything changed. Iteration uses a cached immutable copy, which is dropped after every change,
 * so the set can be modified while a caller is iterating. The attach, update and reset methods
 * only delegate to the core methods.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;
import java.util.Set;

import nl.gallafen.train.model.CollectionSink;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.common.HashSets;
import nl.gallafen.common.ImmutableSet;

public abstract class ListenerSet implements Iterable {

    /**
     * Sizes the backing set and the temporary sets used in replaceFrom.
     */
    private final int capacity;
    private final Set items;
    private final Object context;
    /**
     * A null value means the snapshot is stale and must be rebuilt on the next iteration.
     */
    private ImmutableSet cachedItems;

    public ListenerSet(int capacity, Object context) {
        this.capacity = capacity;
        this.items = HashSets.create(capacity);
        this.context = context;
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized int size() {
        return items.size();
    }

    // Iterates over a snapshot that is rebuilt only after the set has changed
    public synchronized Iterator iterator() {
        if (cachedItems == null)
            cachedItems = ImmutableSet.copyOf(items);

        // An iterator already handed out keeps walking its old snapshot after later changes.
        return cachedItems.iterator();
    }

    private void invalidateIterator() {
        cachedItems = null;
    }

    /**
     * Hooks fire only when the remove or add changes the set. If prev and current are the same
     * held item, it is removed and re-added, so both hooks run. No callback is involved.
     */
    public final synchronized boolean replaceItem(Configurable2 prev, Configurable2 current) {
        boolean changed = false;
        if (prev != null && items.remove(prev)) {
            onItemRemoved(prev, context);
            changed = true;
        }

        if (current != null && items.add(current)) {
            onItemAdded(current, context);
            changed = true;
        }

        if (changed) invalidateIterator();
        return changed;
    }

    /**
     * Puts the current item in the place of the previous one, as replaceItem does.
     */
    public final boolean attach(Configurable2 current, Configurable2 previous) {
        return replaceItem(previous, current);
    }

    /**
     * Puts the items of the current source in the place of those of the previous one, as
     * replaceFrom does.
     */
    public final boolean attach(CollectionSink currentSource, CollectionSink previousSource, ChangeCallback callback) {
        return replaceFrom(previousSource, currentSource, callback);
    }

    /**
     * Holds exactly the items of the source, as setFrom does.
     */
    public final boolean attach(CollectionSink source, ChangeCallback callback) {
        return setFrom(source, callback);
    }

    /**
     * Same as setAll.
     */
    public final boolean update(Set nextItems, ChangeCallback callback) {
        return setAll(nextItems, callback);
    }

    /**
     * Same as clear.
     */
    public final void reset() {
        clear();
    }

    /**
     * The sources fill fresh temporary sets outside the lock, and replaceAll then works under the
     * lock; both sources must be non-null.
     */
    public final boolean replaceFrom(CollectionSink previousSource, CollectionSink currentSource, ChangeCallback callback) {
        Set prev = HashSets.create(capacity);
        Set curr = HashSets.create(capacity);

        previousSource.accept(prev);
        currentSource.accept(curr);
        return replaceAll(prev, curr, callback);
    }

    /**
     * Both argument sets are modified: prevItems loses everything also in currItems or not held,
     * and currItems loses everything already held.
     */
    public final synchronized boolean replaceAll(Set prevItems, Set currItems, ChangeCallback callback) {
        boolean changed = false;
        // Example: held {A,B}, prev {A,B,C}, curr {B,D}. prev becomes {A,C}, then {A}, so A is
        // removed; curr minus held gives {D}, so D is added; B is untouched.
        prevItems.removeAll(currItems);
        prevItems.retainAll(items);
        if (!prevItems.isEmpty()) {
            for (Iterator<Configurable2> i = prevItems.iterator(); i.hasNext(); ) {
                Configurable2 item = i.next();
                onItemRemoved(item, context);
                if (callback != null)
                    callback.onRemoved(item);
            }

            // Items leave the set only after all their hooks have run, so each hook still sees the
            // item as held.
            items.removeAll(prevItems);
            changed = true;
        }

        currItems.removeAll(items);
        if (!currItems.isEmpty()) {
            for (Iterator<Configurable2> i = currItems.iterator(); i.hasNext(); ) {
                Configurable2 item = i.next();
                onItemAdded(item, context);
                if (callback != null)
                    callback.onAdded(item);
            }
            // Added items join the set after their hooks, just as removed items leave it after
            // theirs.
            items.addAll(currItems);
            changed = true;
        }
        if (changed) invalidateIterator();
        return changed;
    }

    /**
     * The source's items become the entire content; anything not in the source is removed.
     */
    public final synchronized boolean setFrom(CollectionSink source, ChangeCallback callback) {
        Set nextItems = HashSets.create();
        source.accept(nextItems);

        return setAll(nextItems, callback);
    }

    public final synchronized boolean setAll(Set nextItems, ChangeCallback callback) {
        boolean changed = false;

        // Removals happen through the iterator, so the set changes while it is being walked, and
        // they all finish before any additions.
        for (Iterator<Configurable2> i = items.iterator(); i.hasNext(); ) {
            Configurable2 prev = i.next();
            if (!nextItems.contains(prev)) {
                onItemRemoved(prev, context);
                if (callback != null)
                    callback.onRemoved(prev);
                i.remove();
                changed = true;
            }
        }

        for (Configurable2 next : (Set<Configurable2>) nextItems) {
            // Null entries are skipped, and items already held trigger no hook.
            if (next != null && !items.contains(next)) {
                onItemAdded(next, context);
                if (callback != null)
                    callback.onAdded(next);
                items.add(next);
                changed = true;
            }
        }

        if (changed)
            invalidateIterator();
        return changed;
    }

    public final synchronized void clear() {
        // An empty set returns early and keeps its snapshot. No callback is invoked on clear.
        if (items.isEmpty()) return;

        for (Iterator<Configurable2> i = items.iterator(); i.hasNext(); ) {
            onItemRemoved(i.next(), context);
        }
        items.clear();
        invalidateIterator();
    }

    /**
     * Both hooks are called while the set's lock is held.
     */
    public abstract void onItemAdded(Configurable2 item, Object context);
    
    public abstract void onItemRemoved(Configurable2 item, Object context);
}
