/*
 * Iterator for an empty set: hasNext is always false, next always throws NoSuchElementException,
 * and remove is handed to the owning EmptySet's rejectMutation.
 */
package nl.gallafen.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

class EmptyIterator implements Iterator {

    final EmptySet owner;

    EmptyIterator(EmptySet owner) {
        this.owner = owner;
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException("Empty immutable set");
    }

    public void remove() {
        owner.rejectMutation();
    }
}
