/*
 * Stands for a list with no elements: size and emptiness are constant, element accessors throw,
 * searches give -1 or null, and each method that would derive a new list returns an empty list
 * without building one. Iteration uses the empty iterators of java.util.Collections.
 */
package nl.gallafen.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.callback.KeyExtractor;

final class EmptyList extends ImmutableList {
    static final EmptyList EMPTY = new EmptyList();

    public static EmptyList getInstance() {
	return EMPTY;
    }

    @Override
    public boolean isEmpty() {
	return true;
    }

    @Override
    public int size() {
	return 0;
    }

    @Override
    public Object getFirst() {
	throw new NoSuchElementException("Empty collection");
    }

    @Override
    public Object getLast() {
	throw new NoSuchElementException("Empty collection");
    }

    @Override
    public Object get(int index) {
	// Throws for every index, including 0, because no element exists to return.
	throw new NoSuchElementException("Empty collection");
    }

    @Override
    public boolean contains(Object item) {
	return false;
    }

    @Override
    public boolean containsAll(Collection values) {
	// True only for an empty argument collection.
	return values.isEmpty();
    }

    /**
     * Every search here, by identity, equality, range or predicate, ends with -1, the not-found
     * index, without calling any predicate.
     */
    @Override
    public int indexOfItem(Object item) {
	return -1;
    }

    @Override
    public int indexOfRange(Object item, int from, int to) {
	return -1;
    }

    @Override
    public int indexOf(Object item) {
	return -1;
    }

    @Override
    public int lastIndexOf(Object item) {
	return -1;
    }

    @Override
    public int firstIndex(Predicate filter) {
	return -1;
    }

    @Override
    public int lastIndex(Predicate filter) {
	return -1;
    }

    @Override
    public int indexFrom(int from, Predicate filter) {
	return -1;
    }

    @Override
    public int lastIndexFrom(int from, Predicate filter) {
	return -1;
    }

    /**
     * Reversing, sorting or deduplicating nothing leaves nothing, so this list is returned and the
     * comparator is never called.
     */
    @Override
    public ImmutableList reversed() {
	return this;
    }

    @Override
    public ImmutableList sorted(Comparator order) {
	return this;
    }

    @Override
    public ImmutableList distinct() {
	return this;
    }

    @Override
    public ImmutableList sortedDescending(Comparator order) {
	return this;
    }

    /**
     * -1 encodes insertion point 0 as -(0) - 1: any reference would come first in an empty list.
     */
    @Override
    public int rank(Comparable reference, KeyExtractor extractor) {
	return -1;
    }

    /**
     * 1 is the starting value of the List.hashCode formula and, with no elements to fold in, the
     * whole result.
     */
    @Override
    public int hashCode() {
	return 1;
    }

    /**
     * Matches only an empty list, since any item in the argument cannot be found here.
     */
    @Override
    public boolean containsAllItems(List otherList) {
	return otherList.isEmpty();
    }

    /**
     * Returns this for any index and ignores the item, as there is no position to replace.
     */
    @Override
    public ImmutableList replaceAt(int index, Object item) {
	return this;
    }

    @Override
    public final ImmutableList minus(Object item) {
	return this;
    }

    @Override
    public ImmutableList removeAt(int index) {
	return this;
    }

    @Override
    public void forEach(Consumer action) {
    }

    @Override
    public void forEachItem(Consumer action) {
    }

    /**
     * Returns 0 without calling the filter or the action.
     */
    @Override
    public int forEachMatching(Predicate filter, Consumer action) {
	return 0;
    }

    /**
     * reduce and the find methods return null, meaning no element matched.
     */
    @Override
    public Object reduce(Function operator, Object compareValue) {
	return null;
    }

    @Override
    public Object findRange(Predicate filter, Predicate items) {
	return null;
    }

    @Override
    public Object findFirst(Predicate filter) {
	return null;
    }

    @Override
    public Object findLast(Predicate filter) {
	return null;
    }

    @Override
    public boolean anyMatch(Predicate filter) {
	return false;
    }

    @Override
    public int countMatching(Predicate filter) {
	return 0;
    }

    @Override
    public boolean allMatch(Predicate filter) {
	// True because no element fails the filter.
	return true;
    }

    @Override
    public ImmutableList filter(Predicate filter) {
	return this;
    }

    /**
     * The mapping methods return the EMPTY instance through getInstance without calling the
     * filter, converter or operator.
     */
    @Override
    public ImmutableList filterMap(Predicate filter, Function converter) {
	return getInstance();
    }

    @Override
    public ImmutableList map(Function operator) {
	return getInstance();
    }

    @Override
    public ImmutableList mapEach(UnaryOperator operator) {
	return getInstance();
    }

    @Override
    public ImmutableList transform(UnaryOperator operator) {
	return getInstance();
    }

    @Override
    public ImmutableList flatMap(Function operator) {
	return getInstance();
    }

    @Override
    public String toString() {
	return "[]";
    }

    @Override
    public Object[] toArray() {
	return CollectionFactory.EMPTY_ARRAY;
    }

    /**
     * Writes null at index 0 when the array has room, marking the end of the contents as
     * Collection.toArray(T[]) specifies, and returns the caller's own array.
     */
    @Override
    public Object[] toArray(Object[] array) {
	if (array.length > 0) {
	    array[0] = null;
	}
	return array;
    }

    @Override
    public Iterator iterator() {
	return Collections.emptyIterator();
    }

    @Override
    public Iterator descendingIterator() {
	return Collections.emptyIterator();
    }

    @Override
    public ListIterator listIterator() {
	return Collections.emptyListIterator();
    }

    /**
     * Only 0 is a valid start position in a list of size 0; any other value throws.
     */
    @Override
    public ListIterator listIterator(int index) {
	if (index != 0) {
	    throw new IndexOutOfBoundsException("Index: " + index);
	}
	return Collections.emptyListIterator();
    }

    @Override
    public FilterableCollection retain(Predicate filter) {
	return filter(filter);
    }

    @Override
    public FilterableCollection without(Object item) {
	return minus(item);
    }
}
