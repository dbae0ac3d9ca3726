package nl.gallafen.util;

import java.util.Deque;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.callback.KeyExtractor;

/**
 * A deque whose elements can be searched by position, by filter and, when sorted, by key.
 * Indexes count from the first element of the deque; a search that finds nothing gives -1 or
 * null.
 */
public interface SearchableDeque<E> extends Deque<E> {

    /**
     * @return The index of the first element the predicate accepts, or -1.
     */
    int findFirstIndex(Predicate predicate);

    /**
     * @return The index of the last element the predicate accepts, or -1.
     */
    int findLastIndex(Predicate predicate);

    /**
     * @return The index of the first element at or after startIndex the predicate accepts, or -1.
     */
    int findFirstIndexFrom(int startIndex, Predicate predicate);

    /**
     * @return The index of the last element at or before startIndex the predicate accepts, or -1.
     */
    int findLastIndexFrom(int startIndex, Predicate predicate);

    /**
     * @return True when the predicate accepts at least one element.
     */
    boolean anyMatch(Predicate predicate);

    /**
     * @return The number of elements the predicate accepts.
     */
    int countMatching(Predicate predicate);

    /**
     * @return The first element whose mapped value equals toMatch, or null.
     */
    Object findByMapping(Function function, Object toMatch);

    /**
     * @return The first element the predicate accepts, or null.
     */
    Object findFirstMatch(Predicate predicate);

    /**
     * @return The last element the predicate accepts, or null.
     */
    Object findLastMatch(Predicate predicate);

    /**
     * @return An element accepted by filter, one also accepted by subSelect when there is one.
     */
    Object findPreferred(Predicate filter, Predicate subSelect);

    /**
     * Binary search on a deque sorted by the extracted key.
     *
     * @return The index of the element with the key, or -(insertion point + 1).
     */
    int binarySearchByKey(Comparable val, KeyExtractor key);

    /**
     * @return True when the list holds equal elements in the same order.
     */
    boolean equalsList(List list);
}
