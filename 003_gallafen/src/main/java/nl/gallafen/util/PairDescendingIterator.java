/*
 * Walks a pair backward: position starts at 1, next returns last and then first, decrementing
 * position each call, so once it drops below 0 hasNext is false and next throws
 * NoSuchElementException.
 */
package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

@SuppressWarnings({"rawtypes", "unchecked"})
class PairDescendingIterator implements Iterator {

    final Pair source;
    private int position;

    PairDescendingIterator(Pair source) {
        this.source = source;
        this.position = 1;
    }

    @Override
    public boolean hasNext() {
        return this.position >= 0;
    }

    @Override
    public Object next() {
        switch (this.position--) {
            case 1: {
                return this.source.getLast();
            }
            case 0: {
                return this.source.getFirst();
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
