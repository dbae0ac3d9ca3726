package nl.gallafen.util;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates over a list from its last element to its first, handing out each element mapped by
 * {@link #map(Object)}.
 *
 * @param <F> the type of the list elements
 * @param <T> the type of the mapped elements
 */
public abstract class ReverseMappingIterator<F, T> implements Iterator<T> {

    private final ListIterator<F> source;

    /**
     * The list's iterator is taken here, once, positioned after the last element.
     */
    public ReverseMappingIterator(List<F> source) {
        this.source = source.listIterator(source.size());
    }

    public abstract T map(F element);

    @Override
    public final boolean hasNext() {
        return source.hasPrevious();
    }

    @Override
    public final T next() {
        return map(source.previous());
    }

    /**
     * Removes from the list, if its iterator supports that.
     */
    @Override
    public final void remove() {
        source.remove();
    }
}
