/*
 * Iterator for the empty set: it never has a next element, next throws NoSuchElementException, and
 * remove is passed to ImmutableSet.throwImmutable.
 */
package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

@SuppressWarnings({"rawtypes", "unchecked"})
class EmptySetIterator implements Iterator {

    final EmptySet source;

    EmptySetIterator(EmptySet source) {
	this.source = source;
    }

    @Override
    public boolean hasNext() {
	return false;
    }

    @Override
    public Object next() {
	throw new NoSuchElementException("Empty immutable set");
    }

    @Override
    public void remove() {
	ImmutableSet.throwImmutable();
    }
}
