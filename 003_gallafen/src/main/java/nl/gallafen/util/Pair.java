/*
 * Stores a two-element list as the fields first (index 0) and last (index 1) and answers each list
 * operation by testing those two slots directly. Derived lists come back as this when nothing
 * changes, or as a new pair, a singleton or the empty list. The three iterator classes read the
 * elements back through getFirst and getLast. Either element may be null: equality goes through
 * Comparisons.equalsNullSafe, and map, mapEach, transform and flatMap skip nulls.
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

@SuppressWarnings("unchecked")
final class Pair extends ImmutableList {
    private final Object first;
    private final Object last;

    Pair(Object first, Object last) {
	this.first = first;
	this.last = last;
    }

    @Override
    public boolean isEmpty() {
	return false;
    }

    @Override
    public int size() {
	return 2;
    }

    @Override
    public final Object getFirst() {
	return first;
    }

    @Override
    public final Object getLast() {
	return last;
    }

    @Override
    public Object get(int index) {
	if (index == 0) {
	    return first;
	}
	if (index == 1) {
	    return last;
	}
	throw new IndexOutOfBoundsException("Only index 0 and 1 allowed");
    }

    @Override
    public Iterator iterator() {
	return new PairIterator(this);
    }

    @Override
    public Iterator descendingIterator() {
	return new PairDescendingIterator(this);
    }

    @Override
    public ListIterator listIterator() {
	return this.listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
	// Start positions 0 to 2 are valid; 2 places the cursor after last, where only previous yields
	// an element.
	if (index < 0 || index > 2) {
	    throw new IndexOutOfBoundsException("Index: " + index);
	}
	return new PairListIterator(this, index);
    }

    @Override
    public boolean contains(final Object item) {
	return Comparisons.equalsNullSafe(first, item) || Comparisons.equalsNullSafe(last, item);
    }

    @Override
    public boolean containsAll(Collection values) {
	for (final Object it : values) {
	    if (indexOf(it) < 0) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Compares by identity (==), unlike indexOf, so an equal but distinct object gives -1.
     */
    @Override
    public int indexOfItem(Object item) {
	if (first == item) {
	    return 0;
	}
	if (last == item) {
	    return 1;
	}
	return -1;
    }

    /**
     * Only from 0 or 1 is searched and a to of 0 or less finds nothing; with from 0, last is
     * checked only when to exceeds 1, so indexOfRange(x, 0, 1) tests first alone.
     */
    @Override
    public int indexOfRange(Object item, int from, int to) {
	if (to > 0) {
	    if (from == 0) {
		if (Comparisons.equalsNullSafe(first, item)) {
		    return 0;
		}
		if (to > 1 && Comparisons.equalsNullSafe(last, item)) {
		    return 1;
		}
	    }
	    if (from == 1 && Comparisons.equalsNullSafe(last, item)) {
		return 1;
	    }
	}
	return -1;
    }

    @Override
    public int indexOf(Object item) {
	if (Comparisons.equalsNullSafe(first, item)) {
	    return 0;
	}
	if (Comparisons.equalsNullSafe(last, item)) {
	    return 1;
	}
	return -1;
    }

    @Override
    public int lastIndexOf(Object item) {
	if (Comparisons.equalsNullSafe(last, item)) {
	    return 1;
	}
	if (Comparisons.equalsNullSafe(first, item)) {
	    return 0;
	}
	return -1;
    }

    @Override
    public int firstIndex(Predicate filter) {
	assert filter != null : "No filter";
	if (filter.test(first)) {
	    return 0;
	}
	if (filter.test(last)) {
	    return 1;
	}
	return -1;
    }

    @Override
    public int lastIndex(Predicate filter) {
	assert filter != null : "No filter";
	if (filter.test(last)) {
	    return 1;
	}
	if (filter.test(first)) {
	    return 0;
	}
	return -1;
    }

    @Override
    public int indexFrom(int from, Predicate filter) {
	assert filter != null : "No filter";
	if (from == 0) {
	    if (filter.test(first)) {
		return 0;
	    }
	    if (filter.test(last)) {
		return 1;
	    }
	} else if (from == 1) {
	    if (filter.test(last)) {
		return 1;
	    }
	}
	return -1;
    }

    /**
     * With from 1 both elements are tested, last first; with from 0 only first; any other from
     * gives -1.
     */
    @Override
    public int lastIndexFrom(int from, Predicate filter) {
	assert filter != null : "No filter";
	if (from == 0) {
	    if (filter.test(first)) {
		return 0;
	    }
	} else if (from == 1) {
	    if (filter.test(last)) {
		return 1;
	    }
	    if (filter.test(first)) {
		return 0;
	    }
	}
	return -1;
    }

    @Override
    public ImmutableList reversed() {
	// Always returns a new pair with the two elements swapped.
	return pair(last, first);
    }

    @Override
    public ImmutableList sorted(Comparator order) {
	// Orders ascending by the comparator.
	return order.compare(first, last) > 0 ? pair(last, first) : this;
    }

    /**
     * Orders the two elements by natural ordering, casting first to Comparable, and keeps both
     * even when equal: a pair of 3 and 1 becomes a new pair of 1 and 3.
     */
    @Override
    public ImmutableList distinct() {
	return ((Comparable) first).compareTo(last) > 0 ? pair(last, first) : this;
    }

    @Override
    public ImmutableList sortedDescending(Comparator order) {
	return order.compare(first, last) < 0 ? pair(last, first) : this;
    }

    /**
     * Returns the index whose extracted key equals reference, or -(insertion point) - 1. With keys
     * 10 and 20: 10 gives 0, 5 gives -1, 20 gives 1, 15 gives -2, 25 gives -3.
     */
    @Override
    public int rank(Comparable reference, KeyExtractor extractor) {
	final int firstCompare = ((Comparable) extractor.getKey(first)).compareTo(reference);
	if (firstCompare == 0) {
	    return 0;
	}
	if (firstCompare > 0) {
	    return -1;
	}
	final int secondCompare = ((Comparable) extractor.getKey(last)).compareTo(reference);
	if (secondCompare == 0) {
	    return 1;
	}
	return secondCompare > 0 ? -2 : -3;
    }

    /**
     * Starts at 1 and folds in 31 times the running value plus each non-null element's hash:
     * hashes 2 and 3 give 33, then 31*33+3 = 1026. A null element is skipped entirely.
     */
    @Override
    public int hashCode() {
	int result = 1;
	if (first != null) {
	    result = 31 * result + (first).hashCode();
	}
	if (last != null) {
	    result = 31 * result + (last).hashCode();
	}
	return result;
    }

    /**
     * Compares position by position, so the same two items in swapped order do not match; a list
     * not of size 2 fails before get is called.
     */
    @Override
    public boolean containsAllItems(List otherList) {
	return otherList.size() == 2
	    && Comparisons.equalsNullSafe(first, otherList.get(0))
	    && Comparisons.equalsNullSafe(last, otherList.get(1));
    }

    /**
     * Returns this when the item equals the current one at that index, so no new pair is built.
     */
    @Override
    public ImmutableList replaceAt(int index, Object item) {
	if (index == 0) {
	    return Comparisons.equalsNullSafe(this.first, item)
		? this
		: pair(item, last);
	}
	if (index == 1) {
	    return Comparisons.equalsNullSafe(this.last, item)
		? this
		: pair(first, item);
	}
	throw new IndexOutOfBoundsException("Index: " + index);
    }

    /**
     * Removes one occurrence, first before last: for a pair of x and x, minus(x) gives a singleton
     * of the remaining x; no match returns this.
     */
    @Override
    public ImmutableList minus(Object item) {
	if (Comparisons.equalsNullSafe(first, item)) {
	    return singleton(last);
	}
	if (Comparisons.equalsNullSafe(last, item)) {
	    return singleton(first);
	}
	return this;
    }

    @Override
    public ImmutableList removeAt(int index) {
	if (index == 0) {
	    return singleton(last);
	}
	if (index == 1) {
	    return singleton(first);
	}
	throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public void forEach(Consumer action) {
	action.accept(first);
	action.accept(last);
    }

    /**
     * Visits last before first, the reverse of forEach.
     */
    @Override
    public void forEachItem(Consumer action) {
	action.accept(last);
	action.accept(first);
    }

    /**
     * Each element is tested and acted on before the next is tested; the result counts the
     * elements passed to action, 0 to 2.
     */
    @Override
    public int forEachMatching(Predicate filter, Consumer action) {
	final Object one = first;
	final Object two = last;
	int count = 0;
	if (filter.test(one)) {
	    action.accept(one);
	    count++;
	}
	if (filter.test(two)) {
	    action.accept(two);
	    count++;
	}
	return count;
    }

    @Override
    public int countMatching(Predicate filter) {
	int count = 0;
	if (filter != null) {
	    if (filter.test(first)) {
		count++;
	    }
	    if (filter.test(last)) {
		count++;
	    }
	}
	return count;
    }

    @Override
    public boolean allMatch(Predicate filter) {
	return filter != null && filter.test(first) && filter.test(last);
    }

    /**
     * Returns the first element, trying first before last, whose mapped value equals compareTo; a
     * null mapped value never matches, and null means neither did.
     */
    @Override
    public Object reduce(Function operator, Object compareTo) {
	assert operator != null : "No function";
	Object result = operator.apply(first);
	if (result != null && result.equals(compareTo)) {
	    return first;
	}
	result = operator.apply(last);
	if (result != null && result.equals(compareTo)) {
	    return last;
	}
	return null;
    }

    @Override
    public Object findFirst(Predicate filter) {
	assert filter != null : "No filter";
	if (filter.test(first)) {
	    return first;
	}
	if (filter.test(last)) {
	    return last;
	}
	return null;
    }

    @Override
    public Object findLast(Predicate filter) {
	assert filter != null : "No filter";
	if (filter.test(last)) {
	    return last;
	}
	if (filter.test(first)) {
	    return first;
	}
	return null;
    }

    /**
     * Returns first when it passes filter, unless first fails items while last passes both, then
     * last: if both pass filter and only last passes items, the result is last. If first fails
     * filter, last is returned when it passes filter, else null.
     */
    @Override
    public Object findRange(Predicate filter, Predicate items) {
	assert filter != null : "No filter";
	assert items != null : "No sub select";
	final Object one = first;
	final Object two = last;
	if (filter.test(one)) {
	    if (!items.test(one) && filter.test(two) && items.test(two)) {
		return two;
	    }
	    return one;
	}
	if (filter.test(two)) {
	    return two;
	}
	return null;
    }

    /**
     * Returns values from the list matching the testcriteria.
     * @param filter of option value to match the value from the list of options.
     *               ie values.filter( value -> value > 45);
     */
    @Override
    public ImmutableList filter(Predicate filter) {
	if (filter == null) {
	    return this;
	}
	if (filter.test(first)) {
	    return filter.test(last) ? this : singleton(first);
	}
	if (filter.test(last)) {
	    return singleton(last);
	}
	return empty();
    }

    /**
     * The converter runs only on elements that pass, and a new pair is built whenever both pass.
     */
    @Override
    public ImmutableList filterMap(Predicate filter, Function converter) {
	assert filter != null : "Predicate must be non-null";
	assert converter != null : "Function must be non-null";
	if (filter.test(first)) {
	    return filter.test(last)
		? pair(converter.apply(first), converter.apply(last))
		: singleton(converter.apply(first));
	}
	if (filter.test(last)) {
	    return singleton(converter.apply(last));
	}
	return empty();
    }

    /**
     * Null elements stay null without calling operator, and a new pair is returned every time.
     */
    @Override
    public ImmutableList map(Function operator) {
	final Object firstValue = first != null ? operator.apply(first) : null;
	final Object lastValue = last != null ? operator.apply(last) : null;
	return pair(firstValue, lastValue);
    }

    /**
     * Keeps this pair when the operator returns the very same objects, judged by identity, not
     * equals.
     */
    @Override
    public ImmutableList mapEach(UnaryOperator operator) {
	final Object firstValue = first != null ? operator.apply(first) : null;
	final Object lastValue = last != null ? operator.apply(last) : null;
	if (firstValue == first && lastValue == last) {
	    return this;
	}
	return pair(firstValue, lastValue);
    }

    @Override
    public ImmutableList transform(UnaryOperator operator) {
	final Object firstValue = first != null ? operator.apply(first) : null;
	final Object lastValue = last != null ? operator.apply(last) : null;
	/*
	 * The mapped values keep their order; if they equal the current pair, this pair is kept.
	 */
	if (firstValue == first && lastValue == last) {
	    return this;
	}
	return pair(firstValue, lastValue);
    }

    /**
     * Each non-null element must map to an ImmutableList; a null element contributes empty(), and
     * the second list is passed to the first's concat.
     */
    @Override
    public ImmutableList flatMap(Function operator) {
	return ((ImmutableList) (first != null ? operator.apply(first) : empty()))
	    .concat(last != null ? (ImmutableList) operator.apply(last) : empty());
    }

    @Override
    public String toString() {
	return "[" + this.first + ", " + this.last + "]";
    }

    @Override
    public Object[] toArray() {
	return new Object[] {first, last};
    }

    @Override
    public Object[] toArray(Object[] array) {
	return ArrayUtils.setFirstTwo(array, first, last);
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
