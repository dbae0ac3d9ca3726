/*
 * Provides read-only sets whose factories choose EmptySet, SingletonSet or ArraySet by the number
 * of distinct elements. Sources that cannot hold duplicates, such as Sets and map keys, are passed
 * on directly, while non-Set collections and sequences are first counted with
 * ArrayUtil.distinctCount and then reduced with distinctLeading. clear, add, remove and the bulk
 * mutators throw UnsupportedOperationException through unsupported(), and the FilterableSet append
 * and removeElement map to with and without.
 */
package nl.gallafen.util;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableSet extends AbstractSet implements FilterableSet {
	public static final ImmutableSet empty() {
		return EmptySet.instance();
	}

	public static final ImmutableSet of(Object element) {
		return new SingletonSet(element);
	}

	@SafeVarargs
	public static final ImmutableSet of(Object... elements) {
		int len = elements.length;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(elements[0]);
		}
		else {
			return new ArraySet(elements);
		}
	}

	/**
	 * Passes the original array to ArraySet together with its distinct count; when only one
	 * distinct value exists, elements[0] becomes a singleton.
	 */
	@SafeVarargs
	public static final ImmutableSet ofTrimmed(Object... elements) {
		int uniqueCount = ArrayUtil.distinctCount(elements);
		if (uniqueCount == 0) {
			return empty();
		}
		else if (uniqueCount == 1) {
			return of(elements[0]);
		}
		else {
			return new ArraySet(elements, uniqueCount);
		}
	}

	/**
	 * An ImmutableSet argument is returned unchanged. For a non-Set source, distinctLeading keeps
	 * first occurrences in order, so [a, b, a, c] becomes [a, b, c] before ArraySet is built.
	 */
	public static final ImmutableSet copyOf(Collection source) {
		if (source == null || source.isEmpty()) {
			return empty();
		}
		if (source instanceof ImmutableSet) {
			return (ImmutableSet) source;
		}
		if (source.size() == 1) {
			return of(source instanceof List ? ((List) source).get(0) : source.iterator().next());
		}

		Object[] input = source.toArray();
		// If this source is a set we can create a set right a way
		// You cannot have multiple of the same elements with a set
		if (source instanceof Set) {
			return new ArraySet(input);
		}
		else {
			int uniqueCount = ArrayUtil.distinctCount(input);
			if (uniqueCount == 1) {
				return of(input[0]);
			}
			return new ArraySet(distinctLeading(input), uniqueCount);
		}
	}

	public static final ImmutableSet copyOfSequence(ConnectionSet source) {
		if (source == null || source.isEmpty()) {
			return empty();
		}
		if (source.size() == 1) {
			return of(source.elementAt(0));
		}

		// Duplicates are counted out before the set is built
		Object[] input = source.toArray();
		int uniqueCount = ArrayUtil.distinctCount(input);
		// When only one distinct value remains, the first element stands for the whole sequence.
		if (uniqueCount == 1) {
			return of(source.elementAt(0));
		}
		return new ArraySet(distinctLeading(input), uniqueCount);
	}

	public static final ImmutableSet copyOfSet(Set source) {
		if (source == null || source.isEmpty()) {
			return empty();
		}

		// A set source holds no duplicates
		if (source.size() == 1) {
			return of(source.iterator().next());
		}
		return new ArraySet(source.toArray());
	}

	public static final ImmutableSet copyOfList(ConnectionSet source) {
		if (source == null || source.isEmpty()) {
			return empty();
		}

		if (source.size() == 1) {
			return of(source.elementAt(0));
		}
		else {
			return new ArraySet(source.toArray());
		}
	}

	public static final ImmutableSet copyOfMap(Map source) {
		final int len = source != null ? source.size() : 0;
		if (len == 0) {
			return empty();
		}
		else if (len == 1) {
			return of(MapUtil.singleKey(source));
		}
		else {
			// Map keys are unique, so no trimming is needed
			return new ArraySet(ObjectList.fromKeys(source).elementArray());
		}
	}

	abstract public ImmutableList asImmutableList();

	/**
	 * Copies the elements in get2 index order into a new ConnectionSet created for the set's size.
	 */
	public ConnectionSet toList() {
		final int len = size();
		ConnectionSet list = ConnectionSet.create(len);
		for (int i = 0; i < len; i++) {
			list.add(get2(i));
		}
		return list;
	}

	public java.util.Set toSet() {
		final int len = size();
		// LinkedHashSet keeps the get2 index order in the returned set.
		java.util.Set set = new LinkedHashSet();
		for (int i = 0; i < len; i++) {
			set.add(get2(i));
		}
		return set;
	}

	abstract public Object first();

	abstract public Object last();

	abstract public Object get2(int index);

	abstract public ImmutableSet without(Object value);

	abstract public ImmutableSet union(Set option);

	abstract public ImmutableSet with(Object value);

	abstract public ImmutableSet intersection(Set values);

	// Collection methods that throw because the set is immutable
	@Override
	public final void clear() {
		unsupported();
	}

	@Override
	public final boolean add(Object e) {
		unsupported();
		return false;
	}

	@Override
	public final boolean addAll(Collection c) {
		unsupported();
		return false;
	}

	@Override
	public boolean remove(Object e) {
		unsupported();
		return false;
	}

	@Override
	public final boolean removeAll(Collection c) {
		unsupported();
		return false;
	}

	@Override
	public final boolean retainAll(Collection c) {
		unsupported();
		return false;
	}

	private static Object[] distinctLeading(Object[] input) {
		// LinkedHashSet drops later duplicates but keeps the first occurrences in their source
		// order.
		return new LinkedHashSet(Arrays.asList(input)).toArray();
	}

	protected static final void unsupported() {
		throw new UnsupportedOperationException("Immutable list");
	}

	@Override
	public FilterableSet append(Object value) {
		return with(value);
	}

	@Override
	public FilterableSet removeElement(Object value) {
		return without(value);
	}
}
