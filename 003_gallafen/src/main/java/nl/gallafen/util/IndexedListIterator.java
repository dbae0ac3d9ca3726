package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates an ImmutableArraySet by index; the size is read once at construction, so the source
 * must not change length while iterating.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class IndexedListIterator implements Iterator {

    final ImmutableArraySet source;
    private final int       size;
    private int             cursor;

    IndexedListIterator(ImmutableArraySet source) {
        this.source = source;
        this.size = this.source.size();
        this.cursor = 0;
    }

    @Override
    public boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public Object next() {
        try {
            // The cursor advances before elementAt can fail, so an out-of-range call still moves past
            // the end; the index error is rethrown as the Iterator contract's
            // NoSuchElementException.
            return this.source.elementAt(this.cursor++);
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() {
        ImmutableSet.throwImmutable();
    }
}
