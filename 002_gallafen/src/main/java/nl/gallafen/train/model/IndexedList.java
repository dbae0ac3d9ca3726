/*
 * Wraps an ImmutableList and forwards size, lookup, iteration, hashing and printing to it;
 * subclasses only hand the list to the constructor. Equality requires the exact same runtime class
 * and compares contents with sameElements, so two different subclasses holding the same elements
 * are never equal.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/**
 * A list of elements in a set sequence.
 */
public abstract class IndexedList implements Iterable {

    protected final ImmutableList items;

    protected IndexedList(ImmutableList items) {
        this.items=items;
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    public int size(){
        return items.size();
    }

    public final Object get(int index) {
        return items.get(index);
    }

    public final int indexOf(Object obj) {
        return items.indexOf(obj);
    }

    public final boolean contains(Object obj) {
        return items.contains(obj);
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }

    @Override
    public final void forEach(Consumer action) {
        this.items.forEach(action);
    }

    @Override
    public final int hashCode() {
        return items.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class check runs before the cast, so the cast to IndexedList cannot throw.
        return (obj != null) && (this.getClass() == obj.getClass())
                && this.items.sameElements(((IndexedList) obj).items);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
