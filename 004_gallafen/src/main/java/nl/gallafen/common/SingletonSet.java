package nl.gallafen.common;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Immutable set of one element.
 */
final class SingletonSet extends ImmutableSet {
    private static final long serialVersionUID = -3268316405618813604L;

    private final Object element;

    SingletonSet(final Object element) {
        this.element = element;
    }

    public Iterator iterator() {
        return new Iterator() {
            private boolean done;

            public boolean hasNext() {
                return !done;
            }

            public Object next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                done = true;
                return element;
            }

            public void remove() {
                rejectMutation();
            }
        };
    }

    public int size() {
        return 1;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean contains(final Object o) {
        return Equality.equalObjects(element, o);
    }

    public List asList() {
        return ImmutableList.of(element);
    }

    public Object first() {
        return element;
    }

    public Object last() {
        return element;
    }

    public Object elementAt(final int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Only index 0 allowed");
        }
        return element;
    }

    public ImmutableSet without(final Object o) {
        return contains(o) ? empty() : this;
    }

    public ImmutableSet append(final Object newElement) {
        if (contains(newElement)) {
            return this;
        }
        return new RegularSet(new Object[] { element, newElement });
    }
}
