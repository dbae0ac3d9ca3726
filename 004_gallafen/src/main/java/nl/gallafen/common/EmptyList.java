package nl.gallafen.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * The shared empty immutable list.
 */
final class EmptyList extends ImmutableList {
    private static final long serialVersionUID = -6250447315231640218L;

    private static final EmptyList INSTANCE = new EmptyList();

    static EmptyList instance() {
        return INSTANCE;
    }

    private EmptyList() {
    }

    public boolean isEmpty() {
        return true;
    }

    public int size() {
        return 0;
    }

    public final Object first() {
        throw new NoSuchElementException("Empty list");
    }

    public final Object last() {
        throw new NoSuchElementException("Empty list");
    }

    public Object get(final int index) {
        throw new IndexOutOfBoundsException("Index: "+index);
    }

    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    public ListIterator listIterator() {
        return Collections.emptyListIterator();
    }

    public ListIterator listIterator(final int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Index: "+index);
        }
        return Collections.emptyListIterator();
    }

    public boolean contains(final Object o) {
        return false;
    }

    public boolean containsAll(final Collection c) {
        return c.isEmpty();
    }

    public int indexOf(final Object o) {
        return -1;
    }

    public int lastIndexOf(final Object o) {
        return -1;
    }

    public int hashCode() {
        return 1;
    }

    protected boolean contentEquals(final List other) {
        return other.isEmpty();
    }

    public String toString() {
        return "[]";
    }

    public Object[] toArray() {
        return ArrayUtils.EMPTY;
    }

    public Object[] toArray(final Object[] a) {
        if (a.length > 0) {
            a[0] = null;
        }
        return a;
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
