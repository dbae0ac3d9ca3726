/*
 * List of exactly one element, which may be null. Indexing, searching and iteration all reduce to
 * returning that element or comparing against it with Equality.equalObjects.
 */
package nl.gallafen.common;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

final class SingletonList extends ImmutableList {
    private static final long serialVersionUID = 2701044591294735174L;

    private final Object element;

    SingletonList(final Object element) {
        this.element = element;
    }

    public boolean isEmpty() {
        return false;
    }

    public int size() {
        return 1;
    }

    public final Object first() {
        return element;
    }

    public final Object last() {
        return element;
    }

    public Object get(final int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Only index 0 allowed");
        }
        return element;
    }

    public Iterator iterator() {
        return new SingletonIterator(this);
    }

    public ListIterator listIterator() {
        return listIterator(0);
    }

    /**
     * Accepts cursor 0, before the element, or cursor 1, after it.
     */
    public ListIterator listIterator(final int index) {
        if (index < 0 || index > 1) {
            throw new IndexOutOfBoundsException("Index: "+index);
        }
        return new SingletonListIterator(this, index);
    }

    public boolean contains(final Object o) {
        return Equality.equalObjects(element, o);
    }

    /**
     * Every element of c must equal the single element, so an empty c gives true.
     */
    public boolean containsAll(final Collection c) {
        for (final Object o: c) {
            if (!contains(o)) return false;
        }
        return true;
    }

    public int indexOf(final Object o) {
        return contains(o) ? 0 : -1;
    }

    public int lastIndexOf(final Object o) {
        return contains(o) ? 0 : -1;
    }

    /**
     * 31 plus the element's hash, with 31 for a null element. This equals the java.util.List
     * formula 31 * 1 + hash for one element, so the hash matches that of other equal lists.
     */
    public int hashCode() {
        int result = 31;
        if (element != null) {
            result += element.hashCode();
        }
        return result;
    }

    /**
     * Equal only to a list of size 1 whose element compares equal.
     */
    protected boolean contentEquals(final List other) {
        return other.size() == 1 && Equality.equalObjects(element, other.get(0));
    }

    public String toString() {
        return "[" + element + "]";
    }

    public Object[] toArray() {
        return new Object[] { element };
    }

    public Object[] toArray(final Object[] a) {
        // Reuses a only when it has exactly one slot; otherwise it creates a new array of a's
        // component type with length 1.
        final Object[] src = a.length == 1 ? a : (Object[])Array.newInstance(a.getClass().getComponentType(), 1);
        src[0] = element;
        return src;
    }
}
