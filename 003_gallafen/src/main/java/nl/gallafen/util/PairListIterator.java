/*
 * Moves a cursor over a pair in both directions, where cursor is the index the next call to next
 * would return, normally 0 to 2. next reads then increments; previous decrements then reads, so
 * after next returns first, previous returns first again. Starting at 2 leaves hasNext false and
 * lets previous return last. The three mutators go to ImmutableCollection.unsupported.
 */
package nl.gallafen.util;

import java.util.ListIterator;
import java.util.NoSuchElementException;

@SuppressWarnings({"rawtypes", "unchecked"})
class PairListIterator implements ListIterator {

    final int startIndex;
    final Pair source;
    private int cursor;

    PairListIterator(Pair source, int index) {
        this.source = source;
        this.startIndex = index;
        this.cursor = this.startIndex;
    }

    @Override
    public int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public Object previous() {
        // The cursor is decremented even when no element exists, so a failed previous at 0 leaves
        // cursor at -1.
        switch (--this.cursor) {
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
    public int nextIndex() {
        return this.cursor;
    }

    @Override
    public boolean hasNext() {
        return this.cursor < 2;
    }

    @Override
    public Object next() {
        switch (this.cursor++) {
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

    @Override
    public void add(Object item) {
        ImmutableCollection.unsupported();
    }

    @Override
    public void set(Object item) {
        ImmutableCollection.unsupported();
    }
}
