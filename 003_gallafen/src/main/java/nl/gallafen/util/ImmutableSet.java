/*
 * Immutable set kept in insertion order, built by static factories that pick the shared empty set,
 * a SingletonSet, or an ImmutableArraySet for two or more elements. Factories whose source may
 * hold duplicates pass the elements through ArrayUtils.removeDuplicates and use the distinct count
 * it returns. Sources that are already distinct, such as a Set or the keys of a Map, are taken
 * without that step. Every inherited mutator throws UnsupportedOperationException, so changes go
 * through with, union, excluding and intersection, which return new sets.
 */
package nl.gallafen.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableSet<O> extends AbstractSet<O> implements FilterableCollection<O> {

    /*
    ------------------------------------------------------------
    Static construction
    ------------------------------------------------------------
     */

    public static final ImmutableSet empty() {
        return EmptySet.getInstance();
    }

    public static final ImmutableSet singleton(final Object elem) {
        return new SingletonSet(elem);
    }

    /**
     * Takes the elements as given, with no duplicate removal, so callers must pass distinct
     * values.
     */
    public static final ImmutableSet of(final Object... elems) {
        final int n = elems.length;

        if (n == 0) {
            return ImmutableSet.empty();
        }

        if (n == 1) {
            return ImmutableSet.singleton(elems[0]);
        }

        return new ImmutableArraySet(elems);
    }

    /**
     * Removes duplicates before building; only the first len slots of the array are read
     * afterwards, and a single distinct value gives a singleton.
     */
    public static final ImmutableSet ofTrusted(final Object... elems) {
        final int len = ArrayUtils.removeDuplicates(elems);
        if (len == 0) {
            return ImmutableSet.empty();
        }

        if (len == 1) {
            return ImmutableSet.singleton(elems[0]);
        }

        return new ImmutableArraySet(elems, len);
    }

    /**
     * An ImmutableSet source is returned as it is; a Set source skips de-duplication, while any
     * other collection goes through removeDuplicates.
     */
    public static final ImmutableSet copyOf(final Collection src) {
        if (src == null || src.isEmpty()) {
            return empty();
        }

        if (src instanceof ImmutableSet) {
            return (ImmutableSet) src;
        }

        if (src.size() == 1) {
            return singleton(src instanceof List ? ((List) src).get(0) : src.iterator().next());
        }

        // Potential duplicates
        final Object[] elems = src.toArray();
        if (src instanceof Set) {
            return new ImmutableArraySet(elems);
        }

        final int len = ArrayUtils.removeDuplicates(elems);
        if (len == 1) {
            return singleton(elems[0]);
        }

        return new ImmutableArraySet(elems, len);
    }

    public static final ImmutableSet copyOfSequence(final CircularArrayDeque src) {
        if (src == null || src.isEmpty()) {
            return empty();
        }

        if (src.size() == 1) {
            return singleton(src.get(0));
        }

        // Potential duplicates
        final Object[] elems = src.toArray();
        final int len = ArrayUtils.removeDuplicates(elems);
        if (len == 1) {
            // After de-duplication the first kept element is the source's first element, so
            // get(0) is used.
            return singleton(src.get(0));
        }

        return new ImmutableArraySet(elems, len);
    }

    public static final ImmutableSet copyOfSet(final Set src) {
        if (src == null || src.isEmpty()) {
            return empty();
        }

        // Guaranteed distinct values
        if (src.size() == 1) {
            return singleton(src.iterator().next());
        }

        return new ImmutableArraySet(src.toArray());
    }

    /**
     * Does no duplicate removal, so the deque must already hold distinct values.
     */
    public static final ImmutableSet copyOfAll(final CircularArrayDeque src) {
        if (src == null || src.isEmpty()) {
            return ImmutableSet.empty();
        }

        if (src.size() == 1) {
            return singleton(src.get(0));
        }

        return new ImmutableArraySet(src.toArray());
    }

    /**
     * Map keys are distinct, so no de-duplication is needed; the set follows the map's key
     * iteration order.
     */
    public static final ImmutableSet keysOf(final Map src) {
        final int n = src != null ? src.size() : 0;
        if (n == 0) {
            return ImmutableSet.empty();
        }

        if (n == 1) {
            return ImmutableSet.singleton(EntryAccumulator.firstKey(src));
        }

        // Guaranteed distinct keys
        return new ImmutableArraySet(ObjectList.ofKeys(src).toArray());
    }

    /*
    ------------------------------------------------------------
    Transformation
    ------------------------------------------------------------
     */

    public abstract ImmutableList<O> asList();

    /**
     * Copies the elements into a new deque created with room for all of them, in elementAt order.
     */
    public CircularArrayDeque toMutableList() {
        final int n = size();

        final CircularArrayDeque result = CircularArrayDeque.withCapacity(n);
        for (int i = 0; i < n; i++) {
            result.add(elementAt(i));
        }

        return result;
    }

    /**
     * A LinkedHashSet keeps the elementAt order in the mutable copy.
     */
    public Set toSet() {
        final int n = size();

        final Set result = new LinkedHashSet();
        for (int i = 0; i < n; i++) {
            result.add(elementAt(i));
        }

        return result;
    }

    public abstract O first();

    public abstract O last();

    public abstract O elementAt(final int index);

    /*
    ------------------------------------------------------------
    Transactions
    ------------------------------------------------------------
     */

    public abstract ImmutableSet<O> with(final O elem);

    public abstract ImmutableSet<O> union(final Set<O> other);

    public abstract ImmutableSet<O> excluding(final Object elem);

    public abstract ImmutableSet<O> intersection(final Set other);

    /*
    ------------------------------------------------------------
    Mutation
    ------------------------------------------------------------
     */

    @Override
    public final void clear() {
        // Every standard mutator throws; the return false lines after each call are never reached.
        throwImmutable();
    }

    @Override
    public final boolean add(final Object elem) {
        throwImmutable();
        return false;
    }

    @Override
    public final boolean addAll(final Collection src) {
        throwImmutable();
        return false;
    }

    @Override
    public boolean remove(final Object elem) {
        throwImmutable();
        return false;
    }

    @Override
    public final boolean removeAll(final Collection src) {
        throwImmutable();
        return false;
    }


    @Override
    public final boolean retainAll(final Collection src) {
        throwImmutable();
        return false;
    }

    /*
    ------------------------------------------------------------
    Helpers
    ------------------------------------------------------------
     */

    protected static final void throwImmutable() {
        throw new UnsupportedOperationException("Immutable list");
    }

    /*
    ------------------------------------------------------------
    Overrides
    ------------------------------------------------------------
     */

    @Override
    public FilterableCollection removeValue(final Object value) {
        // Both FilterableCollection removals map onto excluding and return a new set.
        return excluding(value);
    }

    @Override
    public FilterableCollection without(final Object value) {
        return excluding(value);
    }
}
