/*
 * One-shot iterator over a SingletonList: the element is returned by the first next, any later
 * next throws NoSuchElementException, and remove is rejected through the owning list.
 */
package nl.gallafen.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SingletonIterator implements Iterator {

    final SingletonList owner;
    private int index;

    SingletonIterator(final SingletonList owner) {
        this.owner  = owner;
        this.index = 0;
    }

    public boolean hasNext() {
        return index < 1;
    }

    public Object next() {
        // index goes up even when this throws, so later calls keep failing.
        if (index++ != 0) {
            throw new NoSuchElementException();
        }
        return owner.first();
    }

    public void remove() {
        owner.rejectMutation();
    }
}
