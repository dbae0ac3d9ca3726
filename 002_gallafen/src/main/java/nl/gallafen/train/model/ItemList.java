/*
 * Holds a fixed, ordered list of PositionedRef entries and an index built once from it, keyed by
 * each entry's referenced item. Positional and count queries go to the list, while lookups by item
 * (indexOf, findItem, contains, positionOf) go to the index. Iteration, forEach and collectGroups
 * yield the referenced items rather than the entries, forward or in reverse depending on the side.
 * Equality and hash depend only on the list and the exact subclass.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListIndex;
import nl.gallafen.util.ResourceItem;

/**
 * Cached collection of {@link PositionedRef}s:
 * <li> an immutable list of PositionedRef instances is kept
 * <li> a separate index is kept for locating items more quickly
 */
public abstract class ItemList implements Iterable, Countable {

    private final ImmutableList items;
    private final ListIndex index;

    protected ItemList(ImmutableList items) {
        this.items = items;
        // The index keys each entry by its referenced item, so every element must be a
        // PositionedRef or the cast in the key function fails.
        this.index = ListIndex.create(items, item ->
            ((PositionedRef) item).getRef());
    }


    /**
     * Check whether the collection contains no element
     */
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    public final int count() {
        return items.size();
    }

    public final PositionedRef first() {
        return items.isEmpty() ? null : (PositionedRef) items.getFirst();
    }

    public final PositionedRef last() {
        return items.isEmpty() ? null : (PositionedRef) items.getLast();
    }

    public final PositionedRef get(int index) {
        return (PositionedRef) items.get(index);
    }


    /**
     * Retrieve the last item positioned at or before the given position
     */
    public final PositionedRef findAt(final float position) {
        // Scans in list order and stops at the first entry beyond the position, so positions must
        // ascend; with entries at 0, 5 and 9, position 6 gives the entry at 5 and position -1
        // gives null.
        PositionedRef last = null;
        for (PositionedRef pref : (Iterable<PositionedRef>) getItems())
            if (position < pref.getPosition())
                break;
            else
                last = pref;

        return last;
    }

    @Override
    public final Iterator iterator() {
        return new KeyIterator(this, items);
    }

    public final Iterator reverseIterator() {
        return new KeyListIterator(this, items);
    }

    public final Iterator iteratorFor(Direction side) {
        // A prev side walks the entries from last to first.
        return side.isPrev() ? reverseIterator() : iterator();
    }

    public final boolean anyMatch(Predicate predicate) {
        // The predicate is tested against the PositionedRef entries, whereas forEach passes the
        // referenced items.
        return items.anyMatch(predicate);
    }

    @Override
    public final void forEach(Consumer consumer) {
        items.forEach(pref -> consumer.accept(((PositionedRef) pref).getRef()));
    }

    public final ImmutableList getItems() {
        return items;
    }

    public final int indexOf(ResourceItem item) {
        return index.indexOf(item);
    }

    public final PositionedRef findItem(ResourceItem item) {
        return (PositionedRef) index.lookup(item);
    }

    /**
     * Compares by identity against the first entry's item for a prev side and the last entry's
     * item otherwise; an empty list has no endpoint.
     */
    public final boolean isEndpoint(ResourceItem item, Direction side) {
        if (items.isEmpty())
            return false;
        PositionedRef endpoint = side.isPrev() ? (PositionedRef) items.getFirst() : (PositionedRef) items.getLast();
        return endpoint.getRef() == item;
    }

    public final boolean contains(ResourceItem item) {
        return index.contains(item);
    }

    public final float positionOf(ResourceItem item) {
        PositionedRef ref = findItem(item);
        // NaN marks an item that is not in the list; test it with Float.isNaN, because NaN is not
        // equal to anything.
        return ref != null ? ref.getPosition() : Float.NaN;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void collectGroups(Collection result) {
        for (PositionedRef ref : (Iterable<PositionedRef>) items)
            result.add(ref.getRef());
    }


    @Override
    public final int hashCode() {
        return items.hashCode();
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires an exact class match, so two different subclasses holding equal lists are not
        // equal.
        if (obj == null || getClass() != obj.getClass())
            return false;
        ItemList other = (ItemList) obj;
        return items.equals(other.items);
    }


    @Override
    public String toString() {
        return "Items: " + items;
    }
}
