package nl.gallafen.common;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Immutable list over an array of two or more elements; the array is not copied.
 */
final class ReadOnlyArrayList extends ImmutableList {
    private static final long serialVersionUID = 4181725316870318871L;

    private final Object[] elements;

    ReadOnlyArrayList(final Object[] elements) {
        this.elements = elements;
    }

    public boolean isEmpty() {
        return elements.length == 0;
    }

    public int size() {
        return elements.length;
    }

    public final Object first() {
        if (elements.length == 0) {
            throw new NoSuchElementException("Empty list");
        }
        return elements[0];
    }

    public final Object last() {
        if (elements.length == 0) {
            throw new NoSuchElementException("Empty list");
        }
        return elements[elements.length - 1];
    }

    public Object get(final int index) {
        return elements[index];
    }

    public Iterator iterator() {
        return listIterator(0);
    }

    public ListIterator listIterator() {
        return listIterator(0);
    }

    public ListIterator listIterator(final int index) {
        if (index < 0 || index > elements.length) {
            throw new IndexOutOfBoundsException("Index: "+index);
        }
        return new ArrayListIterator(index);
    }

    public boolean contains(final Object o) {
        return indexOf(o) >= 0;
    }

    public boolean containsAll(final Collection c) {
        for (final Object o: c) {
            if (!contains(o)) return false;
        }
        return true;
    }

    public int indexOf(final Object o) {
        return ArrayUtils.indexOf(elements, 0, elements.length, o);
    }

    public int lastIndexOf(final Object o) {
        return ArrayUtils.lastIndexOf(elements, 0, elements.length, o);
    }

    public int hashCode() {
        return Arrays.hashCode(elements);
    }

    protected boolean contentEquals(final List other) {
        final int len = elements.length;
        if (other.size() != len) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (!Equality.equalObjects(elements[i], other.get(i))) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return Arrays.toString(elements);
    }

    public Object[] toArray() {
        return elements.clone();
    }

    public Object[] toArray(final Object[] a) {
        final int len = elements.length;
        final Object[] dest = a.length >= len ? a : (Object[])Array.newInstance(a.getClass().getComponentType(), len);
        System.arraycopy(elements, 0, dest, 0, len);
        if (dest.length > len) {
            dest[len] = null;
        }
        return dest;
    }

    /**
     * Moves over the array; every change throws because the list is immutable.
     */
    private final class ArrayListIterator implements ListIterator {
        private int cursor;

        ArrayListIterator(final int cursor) {
            this.cursor = cursor;
        }

        public boolean hasNext() {
            return cursor < elements.length;
        }

        public Object next() {
            if (cursor >= elements.length) {
                throw new NoSuchElementException();
            }
            return elements[cursor++];
        }

        public boolean hasPrevious() {
            return cursor > 0;
        }

        public Object previous() {
            if (cursor <= 0) {
                throw new NoSuchElementException();
            }
            return elements[--cursor];
        }

        public int nextIndex() {
            return cursor;
        }

        public int previousIndex() {
            return cursor - 1;
        }

        public void remove() {
            rejectMutation();
        }

        public void set(final Object o) {
            rejectMutation();
        }

        public void add(final Object o) {
            rejectMutation();
        }
    }
}
