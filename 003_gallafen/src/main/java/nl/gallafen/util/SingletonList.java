/*
 * Immutable list holding exactly one element, which may be null. Queries test that element
 * directly, several index-based methods answer -1 or this list for positions other than 0 instead
 * of throwing, and operations that would change content return a new singleton or the empty list
 * from ImmutableList. Iteration goes through SingletonListIterator and SingletonListListIterator,
 * which read the element back through getFirst.
 */
package nl.gallafen.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.callback.KeyExtractor;

/**
 * A list with just a single element.
 *
 */
final class SingletonList extends ImmutableList {

	private final Object element;

	SingletonList(final Object obj) {
		this.element = obj;
	}
	
	public boolean isEmpty() {
		return false;
	}

	public int size() {
		return 1;
	}

	public final Object getFirst() {
		return element;
	}

	public final Object getLast() {
		return element;
	}
	
	public Object get(final int n) {
		if (n != 0)
			throw new IndexOutOfBoundsException("Only index 0 allowed");
		return element;
	}

	public Iterator iterator() {
		return new SingletonListIterator(this);
	}
	
	public Iterator descendingIterator() {
		return iterator();
	}

	public ListIterator listIterator() {
		return listIterator(0);
	}

	/**
	 * Position 1 is allowed because a list iterator may start after the last element, ready to go
	 * backwards.
	 */
	public ListIterator listIterator(final int n) {
		if (n < 0 || n > 1)
			throw new IndexOutOfBoundsException("Index: "+n);
		return new SingletonListListIterator(this, n);
	}

	public boolean contains(final Object obj) {
		return Comparisons.equalsNullSafe(element, obj);
	}

	/**
	 * Every item of coll must equal the element, with null matching only null, so an empty
	 * collection gives true.
	 */
	public boolean containsAll(final Collection coll) {
		if (element != null) {
			for (final Object obj : coll) {
				if (!element.equals(obj))
					return false;
			}
		} else {
			for (final Object obj : coll) {
				if (obj != null)
					return false;
			}
		}
		return true;
	}
	
	public int indexOfItem(final Object obj) {
		// Matches by identity, not equals, unlike indexOf.
		return (element == obj) ? 0 : -1;
	}

	public int indexOfRange(final Object obj, final int first, final int last) {
		// Index 0 is found only when the range starts at 0 and is non-empty, that is when last is
		// greater than first.
		return (first == 0 && last > first && contains(obj)) ? 0 : -1;
	}

	public int indexOf(final Object obj) {
		return contains(obj) ? 0 : -1;
	}

	public int lastIndexOf(final Object obj) {
		return contains(obj) ? 0 : -1;
	}
	
	public int firstIndex(final Predicate filter) {
		assert filter != null : "No filter";
		return filter.test(element) ? 0 : -1;
	}

	public int lastIndex(final Predicate filter) {
		assert filter != null : "No filter";
		return filter.test(element) ? 0 : -1;
	}

	public int indexFrom(final int n, final Predicate filter) {
		assert filter != null : "No filter";
		return (n == 0 && filter.test(element)) ? 0 : -1;
	}

	public int lastIndexFrom(final int n, final Predicate filter) {
		assert filter != null : "No filter";
		return (n == 0 && filter.test(element)) ? 0 : -1;
	}

	public ImmutableList reversed() {
		return this;
	}
	
	public ImmutableList sorted(final Comparator comp) {
		return this;
	}
	
	public ImmutableList distinct() {
		return this;
	}

	public ImmutableList sortedDescending(final Comparator comp) {
		return this;
	}

	public int rank(final Comparable key, final KeyExtractor extractor) {
		// Encodes the result like a binary search: equal gives 0, an element key above the given
		// key gives -1 (insertion point 0), below it gives -2 (insertion point 1).
		final int cmp = ((Comparable)extractor.getKey(element)).compareTo(key);
		return (cmp == 0) ? 0 : ((cmp > 0) ? -1 : -2);
	}
			
	public int hashCode() {
		// Equals the List formula 31 × 1 + element hash, with null counting as 0, so a null
		// element hashes to 31.
		int hashCode = 31;
		if (element != null)
			hashCode += element.hashCode();
		return hashCode;
	}	
		
	public boolean containsAllItems(final List lst) {
		return (lst.size() == 1) && Comparisons.equalsNullSafe(element, lst.get(0));
	}

	public ImmutableList replaceAt(final int n, final Object obj) {
		// Any index other than 0 leaves the list unchanged, and an equal replacement also returns
		// this instead of a copy.
		return (n == 0 && !Comparisons.equalsNullSafe(element, obj)) ? singleton(obj) : this;
	}

	public ImmutableList minus(final Object obj) {
		return Comparisons.equalsNullSafe(element, obj) ? empty() : this;
	}

	public ImmutableList removeAt(final int index) {
		return (index == 0) ? empty() : this;
	}
	
	public void forEach(final Consumer consumer) {
		consumer.accept(element);
	}

	public void forEachItem(final Consumer consumer) {
		consumer.accept(element);
	}
	
	public int forEachMatching(final Predicate filter, final Consumer consumer) {
		final Object element = this.element;
		if (filter.test(element)) {
			consumer.accept(element);
			return 1;
		} else {
			return 0;
		}
	}

	public int countMatching(final Predicate filter) {
		// A null filter counts as no match, giving 0.
		return (filter != null && filter.test(element)) ? 1 : 0;
	}
	
	public boolean allMatch(final Predicate filter) {
		return filter != null && filter.test(element);
	}
	
	public Object reduce(final Function fun, final Object sum) {
		assert fun != null : "No function";
		final Object element = this.element;
		final Object value = fun.apply(element);
		// Returns the element only when fun applied to it equals sum, otherwise null; a null
		// result from fun always gives null.
		return (value != null && value.equals(sum)) ? element : null;
	}

	public Object findFirst(final Predicate filter) {
		assert filter != null : "No filter";
		final Object element = this.element;
		return filter.test(element) ? element : null;
	}

	public Object findLast(final Predicate filter) {
		return findFirst(filter);
	}

	public Object findRange(final Predicate from, final Predicate to) {
		return findFirst(from);
	}
	
	public ImmutableList filter(final Predicate filter) {
		// A null filter keeps the element and returns this list.
		return (filter != null && !filter.test(element)) ? empty() : this;
	}

	public ImmutableList filterMap(final Predicate filter, final Function mapping) {
		assert filter != null : "Predicate must be non-null";
		assert mapping != null : "Function must be non-null";
		if (filter.test(element))
			return singleton(mapping.apply(element));
		else
			return empty();
	}

	public ImmutableList map(final Function fn) {
		// A null element is kept as null without calling fn, but a new list is still built.
		return singleton((element != null) ? fn.apply(element) : null);
	}

	/**
	 * Replaces all elements recalculated by an operator, a lambda expression.
	 *
	 * @param fun an operator to apply per item, creating a new item for the list.
	 *
	 * @return new list containing the replaced elements if changed, else the same list unchanged.
	 */
	public ImmutableList mapEach(final UnaryOperator fun) {
		final Object newElem = (element != null) ? fun.apply(element) : null;
		// Identity comparison: an operator returning the same instance keeps this list, while an
		// equal but distinct object yields a new singleton.
		return (newElem == element) ? this : singleton(newElem);
	}

	public ImmutableList transform(final UnaryOperator fun) {
		return mapEach(fun);
	}

	public ImmutableList flatMap(final Function fun) {
		// The function must return an ImmutableList, which is returned as is; a null element gives
		// the empty list without calling it.
		return (element != null) ? (ImmutableList)fun.apply(element) : ImmutableList.empty();
	}

	public String toString() {
		return "["+element+"]";
	}

	public Object[] toArray() {
		return new Object[] { this.element };
	}

	public Object[] toArray(final Object[] arr) {
		return ArrayUtils.setFirst(arr, element);
	}
	
	public FilterableCollection retain(final Predicate filter) {
		return filter(filter);
	}

	public FilterableCollection without(final Object obj) {
		return minus(obj);
	}
		
}
