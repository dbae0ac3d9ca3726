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
public interface FilterList<O> extends List<O>, RandomAccess {
    
    O getFirst();
    
    O getLast();
    
    O findFirst(final Predicate<? super O> filter);
    
    O findLast(final Predicate<? super O> filter);
    
    O findRange(final Predicate<? super O> startIncluding, final Predicate<? super O> endExcluding);
    
    O reduce(final Function<Object, ?> operator, final O defaultValue);
    
    /**
     * Returns true if {@link #findFirst(Predicate)} finds an item satisfying the {@code filter}.
     * 
     * @param filter the filter to apply
     * @return true if a matching item was found
     */
    default boolean anyMatch(final Predicate<? super O> filter) {
        // A matching item that is itself null reads as no match.
        return findFirst(filter) != null;
    }
    
    int firstIndex(final Predicate<O> filter);
    
    int lastIndex(final Predicate<O> filter);
    
    int indexFrom(final int startAt, final Predicate<O> filter);
    
    int lastIndexFrom(final int start, final Predicate<O> filter);

    int countMatching(Predicate<? super O> filter);
    
    /**
     * Returns true if all items in the list match the {@code filter}, identical to {@code countMatching(filter) == size()}.
     * 
     * @param filter the filter to apply
     * @return true if all items match the filter
     */
    default boolean allMatch(final Predicate<? super O> filter) {
        // An empty list satisfies any filter, since 0 matches equals size 0.
        return countMatching(filter) == size();
    }
    
    int rank(Comparable item, KeyExtractor order);
    
    int forEachMatching(Predicate<? super O> filter, Consumer<? super O> operator);
    
    void forEachItem(Consumer<? super O> operator);
    
    /**
     * Returns an iterator over the elements in this list in descending order.
     * 
     * @return an iterator over the elements in this list in descending order.
     */
    Iterator<O> descendingIterator();

    /**
     * Performs the action for each element in descending order.
     */
    default void forEachReversed(Consumer<? super O> action) {
        Iterator<O> iterator = descendingIterator();
        while (iterator.hasNext()) {
            action.accept(iterator.next());
        }
    }
    
    boolean containsAllItems(List items);
}
