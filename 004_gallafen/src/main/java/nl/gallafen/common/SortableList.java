package nl.gallafen.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * Array list that can be sorted in place by a comparator.
 */
public class SortableList<T> extends ArrayList<T> {
    private static final long serialVersionUID = -5830414917612345027L;

    /** A new list holding the elements of the collection, in its iteration order. */
    public static <T> SortableList<T> fromCollection(Collection<? extends T> collection) {
        return new SortableList<T>(collection);
    }

    protected SortableList(Collection<? extends T> collection) {
        super(collection);
    }

    /** Sorts the elements in place in the order of the comparator. */
    public void sortBy(Comparator<? super T> comparator) {
        Collections.sort(this, comparator);
    }
}
