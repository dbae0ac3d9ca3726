package nl.gallafen.util;

import java.util.Collection;
import java.util.function.Predicate;

/*
 * Collection whose implementation decides which type of collection is returned when filtering.
 */
@SuppressWarnings({"rawtypes", "AbstractClassNeverImplemented"})
public interface FilterableCollection<O> extends Collection<O> {

    /*
     * Creates a filtered copy of the collection that matches the 'filter' criteria.
     */
    FilterableCollection<O> retain(Predicate<? super O> filter);

    /*
     * Returns a copy of the collection without the given item.
     */
    FilterableCollection<O> without(Object      item);

    /*
     * Returns a copy of the collection without the given value.
     */
    FilterableCollection<O> removeValue(Object value);

    /*
     * Returns the first item MATCHING the criteria.
     */
    O findFirst(Predicate<? super O> filter);

    /*
     * Returns the number of elements matching the criteria.
     */
    int countMatching(Predicate<? super O> filter);
}
