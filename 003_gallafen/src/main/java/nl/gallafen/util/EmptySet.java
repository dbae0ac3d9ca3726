/*
 * Stands for the set with no elements, built once through a private constructor as INSTANCE.
 * Queries answer as for nothing held, accessors throw, and methods that narrow or remove return
 * the set itself, while with and union build sets from their argument.
 */
package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

final class EmptySet extends ImmutableSet {
    static final EmptySet INSTANCE = new EmptySet();

    /**
     * Returned by every iterator() call; one object serves all callers because it keeps no
     * position and never yields an element.
     */
    private final Iterator emptyIterator = new EmptySetIterator(this);

    private EmptySet() {
    }

    public static EmptySet getInstance() {
	return INSTANCE;
    }

    @Override
    public int size() {
	return 0;
    }

    @Override
    public Object first() {
	throw new NoSuchElementException("Empty collection");
    }

    @Override
    public Object last() {
	throw new NoSuchElementException("Empty collection");
    }

    @Override
    public Object elementAt(int index) {
	throw new NoSuchElementException("Empty collection");
    }

    @Override
    public boolean contains(Object item) {
	return false;
    }

    @Override
    public void forEach(Consumer action) {
    }

    @Override
    public int countMatching(Predicate filter) {
	return 0;
    }

    @Override
    public Object findFirst(Predicate filter) {
	return null;
    }

    public EmptySet filter(Predicate filter) {
	return this;
    }

    @Override
    public Object[] toArray() {
	return CollectionFactory.EMPTY_ARRAY;
    }

    /**
     * Null at index 0 marks the end of the contents when the caller's array has room; that array
     * itself is returned.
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
	return this.emptyIterator;
    }

    @Override
    public ImmutableSet with(Object item) {
	// Adding one item gives a set of just that item.
	return singleton(item);
    }

    /**
     * Intersecting with nothing yields nothing, whatever the argument.
     */
    @Override
    public ImmutableSet intersection(Set set) {
	return this;
    }

    @Override
    public ImmutableSet excluding(Object item) {
	// Nothing to remove, so the empty set itself is returned.
	return this;
    }

    @Override
    public ImmutableSet union(Set set) {
	// The union with an empty set is a copy of the argument set.
	return copyOfSet(set);
    }

    @Override
    public ImmutableList asList() {
	return ImmutableList.empty();
    }

    @Override
    public FilterableCollection retain(Predicate filter) {
	return filter(filter);
    }

    /**
     * removeValue, like without, forwards to excluding and so returns this set.
     */
    @Override
    public FilterableCollection removeValue(Object value) {
	return excluding(value);
    }

    /**
     * Delegates to excluding, so without returns this empty set.
     */
    @Override
    public FilterableCollection without(Object item) {
	return excluding(item);
    }
}
