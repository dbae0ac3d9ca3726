package nl.gallafen.util;

import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.callback.KeyExtractor;

/**
 * Extends RandomAccess, so implementations are expected to offer fast indexed access.
 */
public interface FilterList extends List, RandomAccess {
    
    Object getFirst();
    
    Object getLast();
    
    Object findFirst(final Predicate filter);
    
    Object findLast(final Predicate filter);
    
    Object findRange(final Predicate startIncluding, final Predicate endExcluding);
    
    Object reduce(final Function operator, final Object defaultValue);
    
    /**
     * Returns true if {@link #findFirst(Predicate)} finds an item satisfying the {@code filter}.
     * 
     * @param filter the filter to apply
     * @return true if a matching item was found
     */
    default boolean anyMatch(final Predicate filter) {
        // A matching item that is itself null reads as no match.
        return findFirst(filter) != null;
    }
    
    int firstIndex(final Predicate filter);
    
    int lastIndex(final Predicate filter);
    
    int indexFrom(final int startAt, final Predicate filter);
    
    int lastIndexFrom(final int start, final Predicate filter);

    int countMatching(Predicate filter);
    
    /**
     * Returns true if all items in the list match the {@code filter}, identical to {@code countMatching(filter) == size()}.
     * 
     * @param filter the filter to apply
     * @return true if all items match the filter
     */
    default boolean allMatch(final Predicate filter) {
        // An empty list satisfies any filter, since 0 matches equals size 0.
        return countMatching(filter) == size();
    }
    
    int rank(Comparable item, KeyExtractor order);
    
    int forEachMatching(Predicate filter, Consumer operator);
    
    void forEachItem(Consumer operator);
    
    /**
     * Returns an iterator over the elements in this list in descending order.
     * 
     * @return an iterator over the elements in this list in descending order.
     */
    Iterator descendingIterator();
    
    boolean containsAllItems(List items);
}
