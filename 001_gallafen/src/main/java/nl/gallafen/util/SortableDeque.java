package nl.gallafen.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A sequence that is filled at its end and can then be sorted in place.
 */
public final class SortableDeque<E> implements Iterable<E> {

    private final List<E> elements = new ArrayList<>();

    private SortableDeque() {
    }

    public static <E> SortableDeque<E> create() {
        return new SortableDeque<>();
    }

    /**
     * Adds the element at the end.
     */
    public void append(E element) {
        elements.add(element);
    }

    public boolean hasNoElements() {
        return elements.isEmpty();
    }

    public int size() {
        return elements.size();
    }

    /**
     * Sorts the elements; elements that compare equal keep their order.
     */
    public void sortBy(Comparator<? super E> comparator) {
        elements.sort(comparator);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }
}
