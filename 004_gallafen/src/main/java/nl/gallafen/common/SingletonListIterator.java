/*
 * Two-way list iterator over a SingletonList. cursor 0 means before the element and 1 after it.
 * next moves 0 to 1 and previous moves 1 to 0, each returning the element; any other move throws
 * NoSuchElementException, and add, set and remove are rejected through the owning list.
 */
package nl.gallafen.common;

import java.util.ListIterator;
import java.util.NoSuchElementException;

class SingletonListIterator implements ListIterator {

    final int start;
    final SingletonList owner;
    private int cursor;

    SingletonListIterator(final SingletonList owner, final int cursor) {
        this.owner  = owner;
        this.start  = cursor;
        this.cursor = cursor;
    }

    public int previousIndex() {
        return cursor - 1;
    }

    public boolean hasPrevious() {
        return cursor > 0;
    }

    public Object previous() {
        // The cursor is decremented before the test, so only a cursor of 1 lands on 0 and
        // succeeds; a failed call still changes the cursor.
        if (--cursor != 0) {
            throw new NoSuchElementException();
        }
        return owner.first();
    }

    public int nextIndex() {
        return cursor;
    }

    public boolean hasNext() {
        return cursor < 1;
    }

    public Object next() {
        if (cursor++ != 0) {
            throw new NoSuchElementException();
        }
        return owner.first();
    }

    public void remove() {
        owner.rejectMutation();
    }

    public void add(final Object o) {
        owner.rejectMutation();
    }

    public void set(final Object o) {
        owner.rejectMutation();
    }
}
