package nl.gallafen.common;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Array list that can also add at the front.
 */
public class SimpleList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 3619548212904460839L;

    public static <T> SimpleList<T> create() {
        return new SimpleList<T>(10);
    }

    public static <T> SimpleList<T> create(int capacity) {
        return new SimpleList<T>(capacity);
    }

    protected SimpleList(int capacity) {
        super(capacity);
    }

    /** Inserts the element before all others. */
    public void prepend(T element) {
        add(0, element);
    }

    /** The first element; the list must not be empty. */
    public T first() {
        return get(0);
    }

    /** The last element; the list must not be empty. */
    public T last() {
        return get(size() - 1);
    }

    /** Sorts the elements in the order of the comparator. */
    public void sortBy(Comparator<? super T> comparator) {
        sort(comparator);
    }
}
