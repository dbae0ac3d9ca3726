package nl.gallafen.util;

import java.util.Iterator;

/**
 * Iterates over a source, handing out each element mapped by {@link #map(Object)}.
 *
 * @param <F> the type of the source elements
 * @param <T> the type of the mapped elements
 */
public abstract class MappingIterator<F, T> implements Iterator<T> {

    private final Iterator<F> source;

    /**
     * The source's iterator is taken here, once.
     */
    public MappingIterator(Iterable<F> source) {
        this.source = source.iterator();
    }

    public abstract T map(F element);

    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public final T next() {
        return map(source.next());
    }

    /**
     * Removes from the source, if its iterator supports that.
     */
    @Override
    public final void remove() {
        source.remove();
    }
}
