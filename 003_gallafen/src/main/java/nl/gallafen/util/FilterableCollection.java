package nl.gallafen.util;

import java.util.Collection;
import java.util.function.Predicate;

/*
 * Collection whose implementation decides which type of collection is returned when filtering.
 */
@SuppressWarnings({"rawtypes", "AbstractClassNeverImplemented"})
public interface FilterableCollection extends Collection {

    /*
     * Creates a filtered copy of the collection that matches the 'filter' criteria.
     */
    FilterableCollection retain(Predicate filter);

    /*
     * Returns a copy of the collection without the given item.
     */
    FilterableCollection without(Object      item);

    /*
     * Returns a copy of the collection that also contains the given value.
     */
    FilterableCollection removeValue(Object value);

    /*
     * Returns the first item MATCHING the criteria.
     */
    Object findFirst(Predicate filter);

    /*
     * Returns the number of elements matching the criteria.
     */
    int countMatching(Predicate filter);
}
