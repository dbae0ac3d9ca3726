/*
 * Growable array list of objects. contains, remove and addIfAbsent match by equals, while the Same
 * and ByIdentity variants match by reference. The backing array is allocated on the first add and
 * doubles when full. Conversions to ImmutableList use the ImmutableList factories for sizes 0 to 2
 * and a FixedArrayList above that. toList and subList may take over the backing array and leave
 * this list empty, copyToList keeps the elements, and drainToList always empties the list.
 */
package nl.gallafen.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Not thread safe
 */
public class ObjectList implements Iterable {

	/**
	 * The collector itself is the returned list, sized to the map so it does not need to grow.
	 */
	public static final ObjectList fromKeys(Map map) {
		final KeyCollector collector = new KeyCollector(map.size());
		map.forEach(collector);
		return collector;
	}

	public static final ObjectList fromValues(Map map) {
		final ValueCollector collector = new ValueCollector(map.size());
		map.forEach(collector);
		return collector;
	}

	public static final ObjectList fromMapped(Map map, BiFunction mapper) {
		final MappingCollector collector = new MappingCollector(map.size(), mapper);
		map.forEach(collector);
		return collector;
	}

	private static final int DEFAULT_CAPACITY = 8;

	public static final ObjectList create() {
		return withCapacity(0);
	}

	public static final ObjectList withCapacity(int capacity) {
		return new ObjectList(capacity);
	}

	public static final ObjectList copyWithCapacity(ObjectList fromList, int expectedCount) {
		return new ObjectList(fromList, expectedCount);
	}

	/**
	 * capacity is only a size hint for the first allocation; zero or negative means 8.
	 */
	protected ObjectList(int capacity) {
		this.capacity = (capacity > 0 ? capacity : DEFAULT_CAPACITY);
		this.elements = ArrayUtil.EMPTY;
	}

	/**
	 * Allocates at once with room for expectedCount more, so 5 elements and expectedCount 3 give
	 * an array of 8.
	 */
	private ObjectList(ObjectList fromList, int expectedCount) {
		final int numElements = fromList.count;
		this.capacity = numElements + expectedCount;
		this.elements = new Object[this.capacity];
		this.count = numElements;
		for (int i = 0; i < numElements; ++i) {
			this.elements[i] = fromList.elements[i];
		}
	}

	/**
	 * For a different positive size the old array is dropped without nulling its slots; otherwise
	 * the array is kept and cleared. Either way the list ends up empty.
	 */
	public final void resetCapacity(int newCapacity) {
		if (newCapacity > 0 && this.elements.length != newCapacity) {
			this.elements = new Object[newCapacity];
			this.count = 0;
		}
		else {
			clear();
		}
	}

	/**
	 * Nulls the used slots so removed objects can be collected; the array length stays the same.
	 */
	public final void clear() {
		final int limit = this.count;
		for (int i = 0; i < limit; ++i) {
			this.elements[i] = null;
		}
		this.count = 0;
	}

	public final boolean isEmpty() {
		return (this.count == 0);
	}

	public final int size() {
		return this.count;
	}

	public final boolean contains(Object obj) {
		return (indexOf(obj) >= 0);
	}

	public final boolean containsSame(Object obj) {
		final int limit = this.count;
		for (int i = 0; i < limit; ++i) {
			final boolean sameObj = (this.elements[i] == obj);
			if (sameObj) {
				return true;
			}
		}
		return false;
	}

	private int indexOf(Object obj) {
		final int limit = this.count;
		for (int i = 0; i < limit; ++i) {
			// Calls equals on the stored element, so matching follows the elements' own equality.
			final boolean equalObj = this.elements[i].equals(obj);
			if (equalObj) {
				return i;
			}
		}
		return -1;
	}

	public final Object get(int i) {
		return this.elements[i];
	}

	public final Object first() {
		return get(0);
	}

	public final Object last() {
		return get(this.count - 1);
	}

	public final void set(int i, Object obj) {
		this.elements[i] = obj;
	}

	/**
	 * Requires 0 <= index < count. Later elements shift left one place and the freed last slot is
	 * nulled.
	 */
	public final void removeAt(int index) {
		final int limit = this.count;
		for (int i = index + 1; i < limit; ++i) {
			this.elements[i - 1] = this.elements[i];
		}
		this.elements[--this.count] = null;
	}

	public final boolean remove(Object obj) {
		final int index = indexOf(obj);
		if (index < 0) {
			return false;
		}
		removeAt(index);
		return true;
	}

	/**
	 * The first add allocates capacity slots, and after that a full array doubles, so the ninth
	 * add to a capacity-8 list grows it to 16.
	 */
	public final void add(Object obj) {
		final int i = this.count;
		final int l = this.elements.length;
		if (i < l) {
			// There still is room
			this.elements[i] = obj;
			this.count = i + 1;
		}
		else if (l == 0) {
			// First time
			this.elements = new Object[this.capacity];
			this.elements[0] = obj;
			this.count = 1;
		}
		else {
			// Reallocate, and add element at the end
			final Object[] tmp = new Object[l << 1];
			System.arraycopy(this.elements, 0, tmp, 0, i);
			tmp[i] = obj;
			this.elements = tmp;
			this.count = i + 1;
		}
	}

	/**
	 * ensureCapacity makes room for all n first, so appendUnchecked can write without bounds
	 * checks.
	 */
	public final void addAll(Collection fromCollection) {
		final int n = fromCollection.size();
		if (n == 0) { return; }
		ensureCapacity(n);
		fromCollection.forEach(this::appendUnchecked);
	}

	public final void addAll(ObjectList fromList) {
		final int n = fromList.size();
		if (n == 0) { return; }
		ensureCapacity(n);
		fromList.forEach(this::appendUnchecked);
	}

	/**
	 * Grows to the larger of double the length and the exact need: a length-8 array holding 6
	 * gives 16 when adding 5 and 26 when adding 20.
	 */
	private void ensureCapacity(int n) {
		final int l = this.elements.length;
		final int c = this.count;
		if (l == 0) {
			// first time
			this.elements = new Object[Math.max(this.capacity, n)];
		}
		else if (c + n > l) {
			// reallocate
			final Object[] tmp = new Object[Math.max(l << 1, (c + n))];
			System.arraycopy(this.elements, 0, tmp, 0, c);
			this.elements = tmp;
		}
	}

	private void appendUnchecked(Object obj) {
		this.elements[this.count++] = obj;
	}

	public final boolean addIfAbsent(Object obj) {
		if (contains(obj)) {
			return false;
		}
		add(obj);
		return true;
	}

	public final boolean addIfAbsentByIdentity(Object obj) {
		if (containsSame(obj)) {
			return false;
		}
		add(obj);
		return true;
	}

	/**
	 * Returns the first element in index order that passes, or null if none does.
	 */
	public final Object find(Predicate p) {
		final int limit = this.count;
		for (int i = 0; i < limit; ++i) {
			final Object obj = get(i);
			if (p.test(obj)) {
				return obj;
			}
		}
		return null;
	}

	public final boolean anyMatch(Predicate p) {
		return (find(p) != null);
	}

	@Override
	public final Iterator iterator() {
		// Empty lists share the iterator from Iterators instead of allocating one.
		if (this.count == 0) {
			return Iterators.emptyIterator();
		}
		return new ObjectListIterator(this);
	}

	@Override
	public final void forEach(Consumer action) {
		final int limit = this.count;
		for (int i = 0; i < limit; ++i) {
			final Object obj = get(i);
			action.accept(obj);
		}
	}

	/**
	 * Uses natural ordering, so elements must be mutually Comparable; only the used range is
	 * sorted.
	 */
	public final void sort() {
		if (this.count > 1) {
			Arrays.sort(this.elements, 0, this.count);
		}
	}

	public final void sort(Comparator c) {
		if (this.count > 1) {
			Arrays.sort(this.elements, 0, this.count, c);
		}
	}

	/**
	 * Applies fun in index order and packs the results into the smallest ImmutableList form for
	 * their count.
	 */
	public final ImmutableList map(Function fun) {
		final int n = this.count;
		if (n == 0) {
			return ImmutableList.empty();
		}
		if (n == 1) {
			return ImmutableList.of(fun.apply(get(0)));
		}
		if (n == 2) {
			return ImmutableList.of(fun.apply(get(0)), fun.apply(get(1)));
		}
		final Object[] newItems = new Object[n];
		for (int i = 0; i < n; ++i) {
			newItems[i] = fun.apply(get(i));
		}
		return new FixedArrayList(newItems);
	}

	public final ImmutableList subList(int fromIndex, int nItems) {
		if (nItems == 0) {
			return ImmutableList.empty();
		}
		if (nItems == 1) {
			return ImmutableList.of(this.get(fromIndex));
		}
		if (nItems == 2) {
			return ImmutableList.of(this.get(fromIndex), this.get(fromIndex + 1));
		}
		// copyRange takes over the whole backing array and empties this list when fromIndex is 0
		// and nItems equals the array length.
		final Object[] newItems = copyRange(fromIndex, nItems);
		return new FixedArrayList(newItems);
	}

	/**
	 * For three or more elements toArray is used, so an exactly full list gives up its array and
	 * becomes empty; copyToList leaves the list intact instead.
	 */
	public final ImmutableList toList() {
		if (this.count == 0) {
			return ImmutableList.empty();
		}
		if (this.count == 1) {
			return ImmutableList.of(this.get(0));
		}
		if (this.count == 2) {
			return ImmutableList.of(this.get(0), this.get(1));
		}
		final Object[] newItems = toArray();
		return new FixedArrayList(newItems);
	}

	public final ImmutableList copyToList() {
		if (this.count == 0) {
			return ImmutableList.empty();
		}
		if (this.count == 1) {
			return ImmutableList.of(this.get(0));
		}
		if (this.count == 2) {
			return ImmutableList.of(this.get(0), this.get(1));
		}
		final Object[] newItems = ArrayUtil.copyOfRange(this.elements, 0, this.count);
		return new FixedArrayList(newItems);
	}

	/**
	 * Always leaves this list empty. A full array is taken over without copying; otherwise the
	 * used range is copied and the slots are cleared.
	 */
	public final ImmutableList drainToList() {
		if (this.count == 0) {
			return ImmutableList.empty();
		}
		if (this.count == 1) {
			final Object item = this.get(0);
			this.elements[0] = null;
			this.count = 0;
			return ImmutableList.of(item);
		}
		if (this.count == 2) {
			final Object item0 = this.get(0);
			final Object item1 = this.get(1);
			this.elements[0] = null;
			this.elements[1] = null;
			this.count = 0;
			return ImmutableList.of(item0, item1);
		}
		final Object[] fixedItems;
		if (this.elements.length == this.count) {
			fixedItems = this.elements;
			this.elements = ArrayUtil.EMPTY;
			this.count = 0;
		}
		else {
			fixedItems = ArrayUtil.copyOfRange(this.elements, 0, this.count);
			clear();
		}
		return new FixedArrayList(fixedItems);
	}

	/**
	 * Returns the backing array itself when it is exactly full and leaves this list empty;
	 * otherwise it returns a copy of the used range and leaves the list unchanged.
	 */
	final Object[] toArray() {
		if (this.count == 0) {
			return ArrayUtil.EMPTY;
		}
		if (this.elements.length == this.count) {
			final Object[] result = this.elements;
			this.elements = ArrayUtil.EMPTY;
			this.count = 0;
			return result;
		}
		return ArrayUtil.copyOfRange(this.elements, 0, this.count);
	}

	final Object[] copyRange(int fromIndex, int nItems) {
		if (nItems == 0) {
			return ArrayUtil.EMPTY;
		}
		if ((fromIndex == 0) && (this.elements.length == nItems)) {
			final Object[] result = this.elements;
			this.elements = ArrayUtil.EMPTY;
			this.count = 0;
			return result;
		}
		return ArrayUtil.copyOfRange(this.elements, fromIndex, nItems);
	}

	@Override
	public final String toString() {
		return ArrayUtil.describe(this.elements, 0, this.count);
	}

	/**
	 * Read only when the first array is allocated.
	 */
	private final int capacity;
	private Object[] elements;
	/**
	 * Number of used slots; clear and removeAt null the slots they free.
	 */
	private int count;

}
