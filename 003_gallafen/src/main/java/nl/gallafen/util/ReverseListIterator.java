package nl.gallafen.util;

import java.util.Iterator;

/**
 * Walks the owner from its last element down to index 0; the owner's get and remove are used by
 * position.
 */
class ReverseListIterator implements Iterator {
    private int index;

    final CircularArrayDeque owner;

    ReverseListIterator(CircularArrayDeque owner) {
        this.owner = owner;
        // Starts at size minus one, so an empty owner gives -1 and hasNext is false at once.
        this.index = owner.size() - 1;
    }

    @Override
    public boolean hasNext() {
        return (index >= 0);
    }

    @Override
    public Object next() {
        // Returns the element at the current index and only then moves down one.
        return owner.get(index--);
    }

    @Override
    public void remove() {
        if (index + 1 >= owner.size()) {
            throw new IllegalStateException("Remove in iterator");
        }

        owner.remove(index + 1);
    }
}
