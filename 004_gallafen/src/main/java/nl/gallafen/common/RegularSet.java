package nl.gallafen.common;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Immutable set over an array of two or more distinct elements, kept in the given order; the
 * array is not copied.
 */
final class RegularSet extends ImmutableSet {
    private static final long serialVersionUID = 5128400749381923504L;

    private final Object[] elements;

    RegularSet(final Object[] elements) {
        this.elements = elements;
    }

    public Iterator iterator() {
        return new Iterator() {
            private int cursor;

            public boolean hasNext() {
                return cursor < elements.length;
            }

            public Object next() {
                if (cursor >= elements.length) {
                    throw new NoSuchElementException();
                }
                return elements[cursor++];
            }

            public void remove() {
                rejectMutation();
            }
        };
    }

    public int size() {
        return elements.length;
    }

    public boolean isEmpty() {
        return elements.length == 0;
    }

    public boolean contains(final Object o) {
        return ArrayUtils.indexOf(elements, 0, elements.length, o) >= 0;
    }

    public List asList() {
        return ImmutableList.ofArray(elements);
    }

    public Object first() {
        return elements[0];
    }

    public Object last() {
        return elements[elements.length - 1];
    }

    public Object elementAt(final int index) {
        return elements[index];
    }

    /**
     * Returns this when the element is not held.
     */
    public ImmutableSet without(final Object element) {
        final int index = ArrayUtils.indexOf(elements, 0, elements.length, element);
        if (index < 0) {
            return this;
        }
        if (elements.length == 2) {
            return of(elements[1 - index]);
        }
        final Object[] rest = new Object[elements.length - 1];
        System.arraycopy(elements, 0, rest, 0, index);
        System.arraycopy(elements, index + 1, rest, index, rest.length - index);
        return new RegularSet(rest);
    }

    /**
     * Returns this when the element is already held.
     */
    public ImmutableSet append(final Object newElement) {
        if (contains(newElement)) {
            return this;
        }
        final Object[] more = new Object[elements.length + 1];
        System.arraycopy(elements, 0, more, 0, elements.length);
        more[elements.length] = newElement;
        return new RegularSet(more);
    }
}
