package nl.gallafen.common;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The shared empty immutable set.
 */
final class EmptySet extends ImmutableSet {
    private static final long serialVersionUID = 7343282919349632183L;

    private static final EmptySet INSTANCE = new EmptySet();

    static EmptySet instance() {
        return INSTANCE;
    }

    private EmptySet() {
    }

    public Iterator iterator() {
        return new EmptyIterator(this);
    }

    public int size() {
        return 0;
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean contains(final Object o) {
        return false;
    }

    public List asList() {
        return Collections.EMPTY_LIST;
    }

    public Object first() {
        throw new NoSuchElementException("Empty immutable set");
    }

    public Object last() {
        throw new NoSuchElementException("Empty immutable set");
    }

    public Object elementAt(final int index) {
        throw new IndexOutOfBoundsException("Index: "+index);
    }

    public ImmutableSet without(final Object element) {
        return this;
    }

    public ImmutableSet append(final Object newElement) {
        return of(newElement);
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
