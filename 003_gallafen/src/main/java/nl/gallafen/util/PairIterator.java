/*
 * Walks a pair forward: each next reads the current position, 0 giving first and 1 giving last,
 * then increments it, so hasNext turns false at 2 and further calls throw NoSuchElementException.
 */
package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

@SuppressWarnings({"rawtypes", "unchecked"})
class PairIterator implements Iterator {

    final Pair source;
    private int position;

    PairIterator(Pair source) {
	this.source = source;
	this.position = 0;
    }

    @Override
    public boolean hasNext() {
	return this.position < 2;
    }

    @Override
    public Object next() {
	switch (this.position++) {
	    case 0: {
		return this.source.getFirst();
	    }
	    case 1: {
		return this.source.getLast();
	    }
	    default: {
		throw new NoSuchElementException();
	    }
	}
    }

    @Override
    public void remove() {
	ImmutableCollection.unsupported();
    }
}
