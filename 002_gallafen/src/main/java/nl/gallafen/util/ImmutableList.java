/*
 * Builds and transforms read-only lists, choosing the concrete class by element count: no elements
 * give the shared EmptyList instance, one gives SingletonList, two give PairList, and three or
 * more give ArrayBackedList. Most factories and derived operations (take, drop, slice, prepend,
 * append2, insert, appendAll) send their result back through these same size thresholds, so
 * results keep the matching representation. Derived operations never alter the receiver; they read
 * through size and get and build a new list, or return this when nothing would change. The mapping
 * and generating factories drop null results before choosing the class.
 */
package nl.gallafen.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.function.delayTicks;

/**
 * On small counts for operations we have expected counts of
 * <ul>
 * <li>0 => {@link EmptyList}
 * <li>1 => {@link SingletonList}
 * <li>2 => {@link PairList}
 * <li>3+ => {@link ArrayBackedList}
 * </ul>
 */
public abstract class ImmutableList extends Accessory implements Filterable {
	public static final ImmutableList empty() {
		return EmptyList.instance();
	}

	public static final ImmutableList of(Object o) {
		return new SingletonList(o);
	}

	public static final ImmutableList of(Object o1, Object o2) {
		return new PairList(o1, o2);
	}

	/**
	 * From three elements up, the fixed-arity factories always build an array-backed list, and
	 * values, nulls included, are stored as given.
	 */
	public static final ImmutableList of(Object o1, Object o2, Object o3) {
		return new ArrayBackedList(new Object[]{o1, o2, o3});
	}

	public static final ImmutableList of(Object o1, Object o2, Object o3, Object o4) {
		return new ArrayBackedList(new Object[]{o1, o2, o3, o4});
	}

	public static final ImmutableList of(Object o1, Object o2, Object o3, Object o4, Object o5) {
		return new ArrayBackedList(new Object[]{o1, o2, o3, o4, o5});
	}

	public static final ImmutableList of(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6) {
		return new ArrayBackedList(new Object[]{o1, o2, o3, o4, o5, o6});
	}

	public static final ImmutableList of(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7) {
		return new ArrayBackedList(new Object[]{o1, o2, o3, o4, o5, o6, o7});
	}

	public static final ImmutableList of(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8) {
		return new ArrayBackedList(new Object[]{o1, o2, o3, o4, o5, o6, o7, o8});
	}

	public static final ImmutableList of(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9) {
		return new ArrayBackedList(new Object[]{o1, o2, o3, o4, o5, o6, o7, o8, o9});
	}

	/**
	 * getEnumConstants returns null when the class is not an enum, and the null check turns that
	 * into an empty list; for three or more constants the returned array is passed directly to
	 * ArrayBackedList.
	 */
	public static final ImmutableList ofEnumConstants(final Class enumClass) {
		final Enum[] elements = (Enum[]) enumClass.getEnumConstants();
		int len = elements != null ? elements.length : 0;
		if (len == 0) return empty();
		if (len == 1) return of(elements[0]);
		if (len == 2) return of(elements[0], elements[1]);
		return new ArrayBackedList(elements);
	}

	/**
	 * A null or zero-length array yields the empty list; element values, null included, are kept
	 * as given, unlike in the mapping factories.
	 */
	public static final ImmutableList ofArray(final Object[] elements) {
		int len = elements != null ? elements.length : 0;
		if (len == 0) return empty();
		if (len == 1) return of(elements[0]);
		if (len == 2) return of(elements[0], elements[1]);
		return new ArrayBackedList(elements);
	}

	/**
	 * Builds a list from the first len slots of elements and leaves the slots after them unused;
	 * the mapping and generating factories pass the count of non-null results they packed to the
	 * front. For len 3 or more the array and len go to ArrayBackedList without trimming.
	 */
	private static final ImmutableList ofArrayPrefix(final Object[] elements, final int len) {
		if (len > 2) return new ArrayBackedList(elements, len);
		if (len == 2) return of(elements[0], elements[1]);
		if (len == 1) return of(elements[0]);
		return empty();
	}

	/**
	 * Keeps only the non-null arguments, in order: (null, b) gives [b], (a, null) gives [a], and
	 * (null, null) gives the empty list.
	 */
	private static final ImmutableList ofNullable(Object e1, Object e2) {
		if (e1 == null) {
			return e2 == null ? empty() : of(e2);
		}
		return e2 == null ? of(e1) : of(e1, e2);
	}

	/**
	 * Precondition: source is not empty. Lists are read by index, other collections through their
	 * iterator.
	 */
	private static Object firstOf(final Collection source) {
		return source instanceof List ? ((List) source).get(0) : source.iterator().next();
	}

	public static final ImmutableList mapArray(final Object[] source, Function mapper) {
		return mapArrayPrefix(source, source.length, mapper);
	}

	/**
	 * Applies mapper to source[0] through source[len - 1] in order and discards null results.
	 * Example: len 3 with the middle element mapping to null packs two values into arr, count ends
	 * at 2, and ofArrayPrefix returns a PairList. One or two elements need no scratch array.
	 */
	public static final ImmutableList mapArrayPrefix(final Object[] source, final int len, Function mapper) {
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			Object mappedValue = mapper.apply(source[0]);
			return mappedValue != null ? of(mappedValue) : empty();
		}
		else if (len == 2) {
			return ofNullable(mapper.apply(source[0]), mapper.apply(source[1]));
		}
		Object[] arr = new Object[len];
		int count = 0;
		for (int i = 0; i < len; i++) {
			Object mapped = mapper.apply(source[i]);
			if (mapped != null) {
				arr[count++] = mapped;
			}
		}
		return ofArrayPrefix(arr, count);
	}

	/**
	 * Uses the same null-dropping mapping as mapArrayPrefix, in the collection's iteration order;
	 * size() is read once and sizes the scratch array, so the collection must not change while it
	 * is mapped.
	 */
	public static final ImmutableList mapCollection(final Collection source, Function mapper) {
		final int len = source.size();
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			Object mappedValue = mapper.apply(firstOf(source));
			return mappedValue != null ? of(mappedValue) : empty();
		}
		else if (len == 2) {
			Object el0;
			Object el1;
			if (source instanceof List) {
				List l = (List) source;
				el0 = l.get(0);
				el1 = l.get(1);
			}
			else {
				Iterator iter = source.iterator();
				el0 = iter.next();
				el1 = iter.next();
			}
			return ofNullable(mapper.apply(el0), mapper.apply(el1));
		}
		Object[] arr = new Object[len];
		int count = 0;

		for (Object item : source) {
			Object mapped = mapper.apply(item);
			if (mapped != null) {
				arr[count++] = mapped;
			}
		}

		return ofArrayPrefix(arr, count);
	}

	/**
	 * Calls mapper with each index from 0 to count - 1 and keeps the non-null results in index
	 * order.
	 */
	public static final ImmutableList generate(int count, IntFunction mapper) {
		if (count == 0) {
			return empty();
		}
		else if (count == 1) {
			Object mappedValue = mapper.apply(0);
			return mappedValue != null ? of(mappedValue) : empty();
		}
		else if (count == 2) {
			return ofNullable(mapper.apply(0), mapper.apply(1));
		}
		else {
			Object[] tmp = new Object[count];
			int mappedCount = 0;
			for (int i = 0; i < count; i++) {
				Object mapped = mapper.apply(i);
				if (mapped != null) {
					tmp[mappedCount++] = mapped;
				}
			}
			return ofArrayPrefix(tmp, mappedCount);
		}
	}

	/**
	 * Calls source.read() exactly count times and keeps the non-null values in read order. In the
	 * two-element case Java evaluates the ofNullable arguments left to right, so the first read
	 * becomes the first element.
	 */
	public static final ImmutableList generateFrom(int count, delayTicks source) {
		if (count == 0) {
			return empty();
		}
		else if (count == 1) {
			Object mappedValue = source.read();
			return mappedValue != null ? of(mappedValue) : empty();
		}
		else if (count == 2) {
			return ofNullable(source.read(), source.read());
		}
		else {
			Object[] tmp = new Object[count];
			int mappedCount = 0;
			for (int i = 0; i < count; i++) {
				Object mapped = source.read();
				if (mapped != null) {
					tmp[mappedCount++] = mapped;
				}
			}
			return ofArrayPrefix(tmp, mappedCount);
		}
	}

	/**
	 * An ImmutableList argument is returned as is because it cannot change. A non-List collection
	 * of two elements is read through one iterator, and three or more are copied with toArray.
	 * Unlike the mapping factories, this keeps null elements.
	 */
	public static final ImmutableList copyOf(final Collection collection) {
		if (collection == null || collection.isEmpty()) {
			return empty();
		}
		else if (collection instanceof ImmutableList) {
			return (ImmutableList) collection;
		}
		else {
			final int len = collection.size();
			if (len == 1) {
				return of(firstOf(collection));
			}
			else if (len == 2) {
				if (collection instanceof List) {
					List l = (List) collection;
					return of(l.get(0), l.get(1));
				}
				else {
					Iterator iter = collection.iterator();
					return of(iter.next(), iter.next());
				}
			}
			else {
				// This is any collection type
				return new ArrayBackedList(collection.toArray());
			}
		}
	}

	/**
	 * Follows the same rules as copyOf but reads one- and two-element lists by index; the size
	 * check comes first, so an empty ImmutableList argument is replaced by the shared empty
	 * instance.
	 */
	public static final ImmutableList copyOfList(final List collection) {
		int len = collection != null ? collection.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (collection instanceof ImmutableList) {
			return (ImmutableList) collection;
		}
		else if (len == 1) {
			return of(collection.get(0));
		}
		else if (len == 2) {
			return of(collection.get(0), collection.get(1));
		}
		else {
			return new ArrayBackedList(collection.toArray());
		}
	}

	/**
	 * Unlike copyOfList, this has no shortcut for an argument that is already immutable; elements
	 * are read with itemAt, or with toArray from three up.
	 */
	public static final ImmutableList copyOfIterable(final IndexedSequence iterable) {
		int len = iterable != null ? iterable.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(iterable.itemAt(0));
		}
		else if (len == 2) {
			return of(iterable.itemAt(0), iterable.itemAt(1));
		}
		else {
			return new ArrayBackedList(iterable.toArray());
		}
	}

	public static final ImmutableList copyOfSequence(ConnectionSet collection) {
		int len = collection != null ? collection.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(collection.elementAt(0));
		}
		else if (len == 2) {
			return of(collection.elementAt(0), collection.elementAt(1));
		}
		else {
			return new ArrayBackedList(collection.toArray());
		}
	}

	/**
	 * Copies len elements starting at startIndex, leaving the bounds to elementAt and range of the
	 * source. Example: startIndex 4 and len 2 read elementAt(4) and elementAt(5) into a PairList.
	 */
	public static final ImmutableList copyRange(final ConnectionSet source, final int startIndex, final int len) {
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(source.elementAt(startIndex));
		}
		else if (len == 2) {
			return of(source.elementAt(startIndex), source.elementAt(startIndex + 1));
		}
		else {
			return new ArrayBackedList(source.range(startIndex, len));
		}
	}

	/**
	 * One key is fetched with MapUtil.singleKey, two go to stationName.ofKeys, and larger maps are
	 * collected through ObjectList.fromKeys; copyOfMapValues splits by size in the same way.
	 */
	public static final ImmutableList copyOfMapKeys(final Map source) {
		int len = source != null ? source.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(MapUtil.singleKey(source));
		}
		else if (len == 2) {
			return stationName.ofKeys(source);
		}
		else {
			return new ArrayBackedList(ObjectList.fromKeys(source).elementArray());
		}
	}

	public static final ImmutableList copyOfMapValues(final Map source) {
		int len = source != null ? source.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(MapUtil.singleValue(source));
		}
		else if (len == 2) {
			return stationName.ofValues(source);
		}
		else {
			return new ArrayBackedList(ObjectList.fromValues(source).elementArray());
		}
	}

	/**
	 * Produces one element per entry, combined by merger, with the same size split as
	 * copyOfMapKeys.
	 */
	public static final ImmutableList copyOfMapMerged(final Map source, BiFunction merger) {
		int len = source != null ? source.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(MapUtil.singleMerged(source, merger));
		}
		else if (len == 2) {
			return stationName.ofMerged(source, merger);
		}
		else {
			return new ArrayBackedList(ObjectList.fromMapped(source, merger).elementArray());
		}
	}

	/**
	 * Subclasses must supply a hash consistent with equals, which can return true for any List
	 * argument.
	 */
	@Override
	public abstract int hashCode();

	@Override
	public final boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		else if (o instanceof List) {
			return elementsEqual((List) o);
		}
		else {
			return false;
		}
	}

	/**
	 * The size check comes first, so lists of different sizes differ without any element being
	 * read; elements are then compared position by position with EqualityHelper.areEqual.
	 */
	public final boolean sameElements(final ImmutableList b) {
		if (this == b) {
			return true;
		}
		else {
			final int len = size();
			if (len != b.size()) {
				return false;
			}
			for (int i = 0; i < len; i++) {
				if (!EqualityHelper.areEqual((Object) get(i), (Object) b.get(i))) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Compares a reversed list of the elements of the current list with those of {@code b} using {@link EqualityHelper#areEqual(Object, Object)}
	 */
	public final boolean sameElementsReversed(final ImmutableList b) {
		final int len = size();
		if (len != b.size()) {
			return false;
		}
		// Example: for size 3, b.get(0) is compared with get(2), b.get(1) with get(1), and
		// b.get(2) with get(0).
		final int reversedStartIndex = len - 1;
		for (int i = 0; i < len; i++) {
			if (!EqualityHelper.areEqual((Object) get(reversedStartIndex - i), (Object) b.get(i))) {
				return false;
			}
		}
		return true;
	}

	public final boolean startsWith(final ImmutableList elements) {
		final int elementsAskingForLen = elements.size();
		// An empty prefix always matches, and a prefix longer than this list never does.
		if (elementsAskingForLen == 0) {
			return true;
		}
		else if (elementsAskingForLen > size()) {
			return false;
		}
		for (int i = 0; i < elementsAskingForLen; i++) {
			if (!EqualityHelper.areEqual((Object) get(i), (Object) elements.get(i))) {
				return false;
			}
		}
		return true;
	}

	public final boolean endsWith(final ImmutableList elements) {
		final int elementsAskingForLen = elements.size();
		if (elementsAskingForLen == 0) {
			return true;
		}
		final int len = size();
		if (elementsAskingForLen > len) {
			return false;
		}
		// This is the offset where the suffix would begin. Example: size 5 and a suffix of 2 give
		// endOfOwn 3, so get(3) and get(4) are compared with elements 0 and 1.
		final int endOfOwn = len - elementsAskingForLen;
		for (int i = 0; i < elementsAskingForLen; i++) {
			if (!EqualityHelper.areEqual((Object) get(endOfOwn + i), (Object) elements.get(i))) {
				return false;
			}
		}
		return true;
	}

	public abstract int indexOf2(Object value);

	public abstract int indexOfRange(Object needle, int startIndex, int len);

	/**
	 * Returns the first len elements; a len at or past the size returns this unchanged.
	 */
	public final ImmutableList take(final int len) {
		final int size = size();
		if (len >= size) {
			return this;
		}
		else if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(get(0));
		}
		else if (len == 2) {
			return of(get(0), get(1));
		}
		else {
			final Object[] arr = new Object[len];
			for (int i = 0; i < len; i++) {
				arr[i] = get(i);
			}
			return new ArrayBackedList(arr);
		}
	}

	/**
	 * Skips the first len elements; a len of zero or less returns this, and dropping the whole
	 * list or more gives the empty list. Example: size 5 and len 2 leave 3 elements, copied from
	 * get(2) through get(4).
	 */
	public final ImmutableList drop(final int len) {
		if (len <= 0) {
			return this;
		}
		else {
			final int size = size() - len;
			if (size <= 0) {
				return empty();
			}
			else if (size == 1) {
				return of(get(len));
			}
			else if (size == 2) {
				return of(get(len), get(len + 1));
			}
			else {
				final Object[] arr = new Object[size];
				for (int i = 0; i < size; i++) {
					arr[i] = get(len + i);
				}
				return new ArrayBackedList(arr);
			}
		}
	}

	public final ImmutableList slice(int fromIndex, int toIndex) {
		// These range checks are assertions and run only when assertions are enabled; otherwise
		// bad indexes surface from get or from the array allocation.
		assert fromIndex >= 0 : "fromIndex must be zero or higher";
		assert fromIndex <= toIndex : "fromIndex must be equal or lower than toIndex";
		assert toIndex <= size() : "toIndex must be smaller than the size";
		// The full range returns this without copying.
		if (fromIndex == 0 && toIndex == size()) return this;
		final int len = toIndex - fromIndex;
		if (len == 0) return ImmutableList.empty();
		else if (len == 1) return ImmutableList.of(get(fromIndex));
		else if (len == 2) return ImmutableList.of(get(fromIndex), get(fromIndex + 1));
		else {
			final Object[] arr = new Object[len];
			for (int i = 0; i < len; i++) {
				arr[i] = get(fromIndex + i);
			}
			return new ArrayBackedList(arr);
		}
	}

	/**
	 * The new element goes to index 0; a one-element receiver yields a PairList, and anything
	 * longer yields an array of len + 1.
	 */
	public final ImmutableList prepend(final Object element) {
		final int len = size();
		if (len == 0) {
			return of(element);
		}
		else if (len == 1) {
			return of(element, getFirst());
		}
		else {
			Object[] arr = new Object[len + 1];
			arr[0] = element;
			for (int i = 0; i < len; i++) {
				arr[1 + i] = get(i);
			}
			return new ArrayBackedList(arr);
		}
	}

	/**
	 * plus and append2 are the same operation, and plus is what the FilterableSet append override
	 * calls.
	 */
	public final ImmutableList plus(Object value) {
		return append2(value);
	}

	public final ImmutableList append2(Object newValue) {
		int len = size();
		if (len == 0) {
			return of(newValue);
		}
		else if (len == 1) {
			return of(getFirst(), newValue);
		}
		else {
			Object[] arr = new Object[len + 1];
			for (int i = 0; i < len; i++) {
				arr[i] = get(i);
			}
			arr[len] = newValue;
			return new ArrayBackedList(arr);
		}
	}

	/**
	 * index may equal size to append at the end, and anything outside 0..size throws. Example:
	 * inserting x at 1 into [a, b, c] copies a, places x, then shifts b and c one slot right,
	 * giving [a, x, b, c].
	 */
	public final ImmutableList insert(int index, Object value) {
		final int len = size();
		if (index >= 0 && index <= len) {
			if (len == 0) {
				return of(value);
			}
			else if (len == 1) {
				Object firstValue = getFirst();
				if (index == 0) {
					return of(value, firstValue);
				}
				else {
					return of(firstValue, value);
				}
			}
			else {
				final Object[] tmp = new Object[len + 1];
				for (int i = 0; i < index; i++) {
					tmp[i] = get(i);
				}
				tmp[index] = value;
				for (int i = index; i < len; i++) {
					tmp[1 + i] = get(i);
				}
				return new ArrayBackedList(tmp);
			}
		}
		else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * collection.size() sizes the array, so the iterator must yield exactly that many elements. An
	 * empty argument returns this, and an empty receiver defers to copyOf, which returns the
	 * argument itself when it is an ImmutableList.
	 */
	public final ImmutableList appendAll(Collection collection) {
		int extraLen = collection.size();
		if (extraLen == 0) {
			return this;
		}
		final int len = size();
		if (len == 0) {
			return ImmutableList.copyOf(collection);
		}
		else if (len == 1 && extraLen == 1) {
			return of(getFirst(), firstOf(collection));
		}
		else {
			Object[] tmp = new Object[len + extraLen];
			for (int i = 0; i < len; i++) {
				tmp[i] = get(i);
			}
			int i = len;
			Iterator iterator = collection.iterator();

			while(iterator.hasNext()) {
				tmp[i++] = iterator.next();
			}

			return new ArrayBackedList(tmp);
		}
	}

	public final ImmutableList copy() {
		return transformEach(UnaryOperator.identity());
	}

	public abstract ImmutableList reverse();

	public abstract ImmutableList sorted(Comparator comparator);

	public abstract ImmutableList distinct();

	public abstract ImmutableList sortedDescending(Comparator comparator);

	public abstract ImmutableList replaceAt(int index, Object value);

	/**
	 * @return a new list where the first element is removed
	 */
	public final ImmutableList first() {
		return removeAt(0);
	}

	/**
	 * Like first(), this returns a shorter list rather than an element, here without the final
	 * element.
	 */
	public final ImmutableList last() {
		return removeAt(size() - 1);
	}

	public abstract ImmutableList without(Object value);

	public abstract ImmutableList removeAt(int index);

	public abstract ImmutableList filter(Predicate matcher);

	public abstract ImmutableList filterMap(Predicate matcher, Function mapper);

	public abstract ImmutableList map(Function mapper);

	public abstract ImmutableList transform(UnaryOperator action);

	public abstract ImmutableList transformEach(UnaryOperator action);

	public abstract ImmutableList flatMap(Function mapper);

	/**
	 * The List, Filterable and FilterableSet methods below forward to the immutable operations, so
	 * each returns a new list instead of changing this one.
	 */
	@Override
	public List subList(int fromIndex, int toIndex) {
		return slice(fromIndex, toIndex);
	}

	@Override
	public FilterableSet select(Predicate matcher) {
		return filter(matcher);
	}

	@Override
	public FilterableSet append(Object value) {
		return plus(value);
	}

	@Override
	public FilterableSet removeElement(Object value) {
		return without(value);
	}
}
