package nl.gallafen.util;

import java.util.Iterator;
import java.util.List;

/**
 * A list that can be read by index or in order, but not changed through this view.
 */
public interface ReadOnlyList<E> extends Iterable<E> {

    int size();

    E get(int index);

    default boolean isEmpty() {
        return size() == 0;
    }

    /**
     * A view of the given list that reads through to it.
     */
    static <E> ReadOnlyList<E> of(final List<E> list) {
        return new ReadOnlyList<E>() {
            @Override
            public int size() {
                return list.size();
            }

            @Override
            public E get(int index) {
                return list.get(index);
            }

            @Override
            public Iterator<E> iterator() {
                final Iterator<E> it = list.iterator();
                return new Iterator<E>() {
                    @Override
                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    @Override
                    public E next() {
                        return it.next();
                    }
                };
            }
        };
    }
}
