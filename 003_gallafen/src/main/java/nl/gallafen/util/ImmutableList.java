/*
 * Immutable list whose static factories choose a representation by size: the shared empty list,
 * SingletonList, Pair, or ImmutableArrayList for three or more items. The editing methods (take,
 * drop, slice, insert, concat and others) read through size, get and getFirst and build a new list
 * of the matching form, so they work on every subclass and never change the receiver. The mapping
 * and generating factories drop null results and then size the result by the number of items they
 * kept. Subclasses supply the ordering, filtering and mapping operations declared abstract here.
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

import nl.gallafen.callback.ObjectReader;

@SuppressWarnings("unchecked")
public abstract class ImmutableList<O> extends ImmutableCollection<O> implements FilterList<O> {

    public static final ImmutableList empty() {
        return EmptyList.getInstance();
    }

    public static final ImmutableList singleton(final Object item) {
        return new SingletonList(item);
    }

    public static final ImmutableList pair(final Object item1, final Object item2) {
        return new Pair(item1, item2);
    }

    public static final ImmutableList of() {
        return empty();
    }

    /**
     * A null item gives the empty list.
     */
    public static final ImmutableList ofNullable(final Object item) {
        return item == null ? empty() : singleton(item);
    }

    public static final ImmutableList of(final Object item) {
        return singleton(item);
    }

    public static final ImmutableList of(final Object item1, final Object item2) {
        return pair(item1, item2);
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3});
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3, final Object item4) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3, item4});
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3, final Object item4, final Object item5) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3, item4, item5});
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3, final Object item4, final Object item5, final Object item6) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3, item4, item5, item6});
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3, final Object item4, final Object item5, final Object item6, final Object item7) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3, item4, item5, item6, item7});
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3, final Object item4, final Object item5, final Object item6, final Object item7, final Object item8) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3, item4, item5, item6, item7, item8});
    }

    public static final ImmutableList of(final Object item1, final Object item2, final Object item3, final Object item4, final Object item5, final Object item6, final Object item7, final Object item8, final Object item9) {
        return new ImmutableArrayList(new Object[]{item1, item2, item3, item4, item5, item6, item7, item8, item9});
    }

    /**
     * getEnumConstants gives null for a class that is not an enum, and that case also yields the
     * empty list.
     */
    public static final ImmutableList ofEnum(final Class clazz) {
        final Object[] items = clazz.getEnumConstants();
        final int length = items != null ? items.length : 0;
        if (length == 0) {
            return empty();
        }

        if (length == 1) {
            return singleton(items[0]);
        }

        if (length == 2) {
            return pair(items[0], items[1]);
        }

        return new ImmutableArrayList(items);
    }

    /**
     * A null array is treated like an empty one; the length then picks the empty, singleton, pair
     * or array form.
     */
    public static final ImmutableList copyOf(final Object[] items) {
        final int length = items != null ? items.length : 0;

        if (length == 0) {
            return empty();
        }

        if (length == 1) {
            return singleton(items[0]);
        }

        if (length == 2) {
            return pair(items[0], items[1]);
        }

        return new ImmutableArrayList(items);
    }

    /**
     * Only the first len slots of items are used, since the buffer may be longer than the number
     * of kept values; e.g. a buffer of 5 with len 2 becomes a Pair of its first two slots.
     */
    private static final ImmutableList fromArray(final Object[] items, final int len) {
        if (len > 2) {
            return new ImmutableArrayList(items, len);
        } else if (len == 2) {
            return ImmutableList.pair(items[0], items[1]);
        } else if (len == 1){
            return ImmutableList.singleton(items[0]);
        } else {
            return ImmutableList.empty();
        }
    }

    /**
     * Keeps only the non-null arguments, in their order; e.g. (null, "b") gives a singleton of "b"
     * and (null, null) the empty list.
     */
    private static final ImmutableList pairOrEmpty(final Object item1, final Object item2) {
        if (item1 == null) {
            if (item2 == null) {
                return empty();
            } else {
                return singleton(item2);
            }
        } else {
            if (item2 == null) {
                return singleton(item1);
            } else {
                return pair(item1, item2);
            }
        }
    }

    /**
     * The source must not be empty; a List is read by index, any other collection through its
     * iterator.
     */
    private static Object firstOf(final Collection source) {
        if (source instanceof List) {
            return ((List) source).get(0);
        } else {
            return source.iterator().next();
        }
    }

    /**
     * The whole array is mapped, and results that are null are left out.
     */
    public static final <T, R> ImmutableList<R> mapArray(final T[] items, final Function<? super T, ? extends R> mapping) {
        final int n = items.length;
        return mapArrayN(items, n, mapping);
    }

    /**
     * Same as mapArray: the items that map to null are left out.
     */
    public static final <T, R> ImmutableList<R> filtered(final T[] items, final Function<? super T, ? extends R> mapping) {
        return mapArray(items, mapping);
    }

    /**
     * Maps only the first n items, in order, and leaves out null results; e.g. n = 4 with one null
     * result fills three buffer slots and yields an array list of 3.
     */
    public static final <T, R> ImmutableList<R> mapArrayN(final T[] items, final int n, final Function<? super T, ? extends R> mapping) {
        if (n == 0) {
            return empty();
        }

        if (n == 1) {
            final Object value = mapping.apply(items[0]);
            return value != null ? ImmutableList.singleton(value) : ImmutableList.empty();
        }

        if (n == 2) {
            final Object value0 = mapping.apply(items[0]);
            final Object value1 = mapping.apply(items[1]);
            return ImmutableList.pairOrEmpty(value0, value1);
        }

        // The buffer is sized for the case where no result is null; j counts the slots actually
        // filled.
        final Object[] buf = new Object[n];
        int j = 0;
        for (int i = 0; i < n; i++) {
            final Object rho = mapping.apply(items[i]);
            if (rho != null) {
                buf[j++] = rho;
            }
        }
        return ImmutableList.fromArray(buf, j);
    }

    /**
     * Same rule as mapArrayN over a collection in its iteration order: null results are dropped
     * and the size of what is kept picks the form.
     */
    public static final ImmutableList mapCollection(final Collection items, final Function mapping) {
        final int n = items.size();
        if (n == 0) {
            return ImmutableList.empty();
        }

        if (n == 1) {
            final Object value = mapping.apply(ImmutableList.firstOf(items));
            return value != null ? ImmutableList.singleton(value) : ImmutableList.empty();
        }

        if (n == 2) {
            final Object item0;
            final Object item1;

            // With two items, a List is read by index and any other collection by iterator, which
            // keeps item0 before item1.
            if (items instanceof List) {
                final List source = (List) items;
                item0 = source.get(0);
                item1 = source.get(1);
            } else {
                final Iterator source = items.iterator();
                item0 = source.next();
                item1 = source.next();
            }

            return ImmutableList.pairOrEmpty(mapping.apply(item0), mapping.apply(item1));
        }

        final Object[] buf = new Object[n];
        int j = 0;
        for (final Object item : items) {
            final Object rho = mapping.apply(item);
            if (rho != null) {
                buf[j++] = rho;
            }
        }
        return ImmutableList.fromArray(buf, j);
    }

    /**
     * code is called once for each index from 0 to n - 1, in order, and null results are left out.
     */
    public static final ImmutableList generate(final int n, final IntFunction code) {
        if (n == 0) {
            return empty();
        }

        if (n == 1) {
            final Object value = code.apply(0);
            return value != null ? ImmutableList.singleton(value) : ImmutableList.empty();
        }

        if (n == 2) {
            final Object value0 = code.apply(0);
            final Object value1 = code.apply(1);
            return ImmutableList.pairOrEmpty(value0, value1);
        }

        final Object[] buf = new Object[n];
        int j = 0;
        for (int i = 0; i < n; i++) {
            final Object rho = code.apply(i);
            if (rho != null) {
                buf[j++] = rho;
            }
        }
        return ImmutableList.fromArray(buf, j);
    }

    /**
     * Reads exactly n values in order, even when some are null; null values are then left out, so
     * n is an upper bound on the result size.
     */
    public static final ImmutableList generateFrom(final int n, final ObjectReader code) {
        if (n == 0) {
            return empty();
        }

        if (n == 1) {
            final Object value = code.read();
            return value != null ? ImmutableList.singleton(value) : ImmutableList.empty();
        }

        if (n == 2) {
            // The two reads are separate statements so the first value read stays first in the
            // pair.
            final Object value0 = code.read();
            final Object value1 = code.read();
            return ImmutableList.pairOrEmpty(value0, value1);
        }

        final Object[] buf = new Object[n];
        int j = 0;
        for (int i = 0; i < n; i++) {
            final Object rho = code.read();
            if (rho != null) {
                buf[j++] = rho;
            }
        }
        return ImmutableList.fromArray(buf, j);
    }

    /**
     * An ImmutableList source is returned as it is rather than copied; null and empty sources give
     * the empty list.
     */
    public static final ImmutableList copyOfCollection(final Collection source) {
        if (source == null || source.isEmpty()) {
            return empty();
        }

        if (source instanceof ImmutableList) {
            return (ImmutableList) source;
        }

        final int len = source.size();
        if (len == 1) {
            return singleton(firstOf(source));
        }

        if (len == 2) {
            if (source instanceof List) {
                final List list = (List) source;
                return pair(list.get(0), list.get(1));
            }

            final Iterator iter = source.iterator();
            return pair(iter.next(), iter.next());
        }

        // Three or more items are taken through toArray in the collection's iteration order.
        return new ImmutableArrayList(source.toArray());
    }

    /**
     * The length check comes before the ImmutableList test, so an empty ImmutableList source still
     * yields the shared empty list.
     */
    public static final ImmutableList copyOfList(final List source) {
        final int len = source != null ? source.size() : 0;
        if (len == 0) {
            return empty();
        }

        if (source instanceof ImmutableList) {
            return (ImmutableList) source;
        }

        if (len == 1) {
            return singleton(source.get(0));
        }

        if (len == 2) {
            return pair(source.get(0), source.get(1));
        }

        return new ImmutableArrayList(source.toArray());
    }

    /**
     * Reads elements by position through getAt; sizes above two go through toArray.
     */
    public static final ImmutableList copyOfSequence(final ArrayQueue source) {
        final int len = source != null ? source.size() : 0;
        if (len == 0) {
            return empty();
        }

        if (len == 1) {
            return singleton(source.getAt(0));
        }

        if (len == 2) {
            return pair(source.getAt(0), source.getAt(1));
        }

        return new ImmutableArrayList(source.toArray());
    }

    public static final ImmutableList copyOfMutable(final CircularArrayDeque source) {
        final int len = source != null ? source.size() : 0;
        if (len == 0) {
            return empty();
        }

        if (len == 1) {
            return singleton(source.get(0));
        }

        if (len == 2) {
            return pair(source.get(0), source.get(1));
        }

        return new ImmutableArrayList(source.toArray());
    }

    /**
     * Takes len elements starting at offset, with index checks left to the source; for three or
     * more the slice comes from subArray.
     */
    public static final ImmutableList subSequence(final CircularArrayDeque source, final int offset, final int len) {
        if (len == 0) {
            return empty();
        }

        if (len == 1) {
            return singleton(source.get(offset));
        }

        if (len == 2) {
            return pair(source.get(offset), source.get(offset + 1));
        }

        return new ImmutableArrayList(source.subArray(offset, len));
    }

    /**
     * Keys follow the map's iteration order; a map of two keys goes through PairCollector and
     * larger maps through ObjectList.
     */
    public static final ImmutableList ofKeys(final Map map) {
        final int len = map != null ? map.size() : 0;
        if (len == 0) {
            return empty();
        }

        if (len == 1) {
            return singleton(EntryAccumulator.firstKey(map));
        }

        if (len == 2) {
            return PairCollector.keysOf(map);
        }

        return new ImmutableArrayList(ObjectList.ofKeys(map).toArray());
    }

    public static final ImmutableList ofValues(final Map map) {
        final int len = map != null ? map.size() : 0;
        if (len == 0) {
            return empty();
        }

        if (len == 1) {
            return singleton(EntryAccumulator.firstValue(map));
        }

        if (len == 2) {
            return PairCollector.valuesOf(map);
        }

        return new ImmutableArrayList(ObjectList.ofValues(map).toArray());
    }

    /**
     * Builds one element per entry through mapping, handing maps of one, two and more entries to
     * EntryAccumulator, PairCollector and ObjectList respectively.
     */
    public static final ImmutableList ofMapped(final Map map, final BiFunction mapping) {
        final int len = map != null ? map.size() : 0;
        if (len == 0) {
            return empty();
        }

        if (len == 1) {
            return singleton(EntryAccumulator.reduce(map, mapping));
        }

        if (len == 2) {
            return PairCollector.mappedOf(map, mapping);
        }

        return new ImmutableArrayList(ObjectList.ofMapped(map, mapping).toArray());
    }

    @Override
    public abstract int hashCode();

    /**
     * Only List instances can be equal to this list; any other type gives false, and the element
     * comparison is left to containsAllItems.
     */
    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }

        if (other instanceof List) {
            return containsAllItems((List) other);
        }

        return false;
    }

    /**
     * Compares position by position with a null-safe equality, after checking that the sizes
     * match.
     */
    public final boolean sameElements(final ImmutableList other) {
        if (this == other) {
            return true;
        }

        final int n = size();
        if (n != other.size()) {
            return false;
        }

        for (int i = 0; i < n; i++) {
            if (!Comparisons.equalsNullSafe(get(i), other.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads this list from the back and other from the front; e.g. [a, b, c] and [c, b, a] match,
     * since i = 0 compares get(2) with other.get(0).
     */
    public final boolean reverseEquals(final ImmutableList other) {
        final int n = size();
        if (n != other.size()) {
            return false;
        }

        final int end = n - 1;
        for (int i = 0; i < n; i++) {
            if (!Comparisons.equalsNullSafe(get(end - i), other.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty prefix matches any list, including an empty one.
     */
    public final boolean startsWith(final ImmutableList sub) {
        final int n = sub.size();
        if (n == 0) {
            return true;
        }

        if (n > size()) {
            return false;
        }

        for (int i = 0; i < n; i++) {
            if (!Comparisons.equalsNullSafe(get(i), sub.get(i))) {
                return false;
            }
        }

        return true;
    }

    public final boolean endsWith(final ImmutableList sub) {
        final int n = sub.size();
        if (n == 0) {
            return true;
        }

        final int len = size();
        if (n > len) {
            return false;
        }

        // Offset lines the suffix up with the tail; e.g. size 5 and a suffix of 2 give offset 3,
        // comparing items 3 and 4.
        final int offset = len - n;
        for (int i = 0; i < n; i++) {
            if (!Comparisons.equalsNullSafe(get(offset + i), sub.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the first element whose key, as given by keyOf, equals key; null keys match a null
     * key. Returns null when no element matches.
     */
    public final O findBy(final Function<? super O, ?> keyOf, final Object key) {
        return findFirst(item -> Comparisons.equalsNullSafe(keyOf.apply(item), key));
    }

    /**
     * Gets the first element passing the predicate, or null when none does.
     */
    public final O find(final Predicate<? super O> predicate) {
        return findFirst(predicate);
    }

    /**
     * Gets the index of the first element passing the predicate, or -1 when none does.
     */
    public final int indexWhere(final Predicate<? super O> predicate) {
        return firstIndex(predicate::test);
    }

    /**
     * Gets the index of the last element passing the predicate, or -1 when none does.
     */
    public final int lastIndexWhere(final Predicate<? super O> predicate) {
        return lastIndex(predicate::test);
    }

    /**
     * Gets the number of elements before the first one passing the predicate; the size when none
     * does.
     */
    public final int countUntil(final Predicate<? super O> predicate) {
        final int index = indexWhere(predicate);
        return index < 0 ? size() : index;
    }

    public abstract int indexOfItem(final Object item);

    public abstract int indexOfRange(final Object item, final int offset, final int limit);

    /**
     * An n at or above the size returns this list unchanged; otherwise the first n items form a
     * new list, e.g. n = 3 of 5 copies items 0 to 2 into an array list.
     */
    public final ImmutableList take(final int n) {
        final int len = size();
        if (n >= len) {
            return this;
        }

        if (n == 0) {
            return empty();
        }

        if (n == 1) {
            return singleton(get(0));
        }

        if (n == 2) {
            return ImmutableList.pair(get(0), get(1));
        }

        final Object[] items = new Object[n];
        for (int index = 0; index < n; index++) {
            items[index] = get(index);
        }

        return new ImmutableArrayList(items);
    }

    /**
     * n of zero or less returns this list and dropping everything gives the empty list; e.g.
     * dropping 2 of 5 leaves 3, copied from items 2 to 4.
     */
    public final ImmutableList drop(final int n) {
        if (n <= 0) {
            return this;
        }

        final int remaining = size() - n;
        if (remaining <= 0) {
            return empty();
        }

        if (remaining == 1) {
            return singleton(get(n));
        }

        if (remaining == 2) {
            return ImmutableList.pair(get(n), get(n + 1));
        }

        final Object[] items = new Object[remaining];
        for (int index = 0; index < remaining; index++) {
            items[index] = get(index + n);
        }

        return new ImmutableArrayList(items);
    }

    /**
     * The asserts only run when assertions are enabled; without them, bad bounds surface as get
     * failures or a wrong size.
     */
    public final ImmutableList slice(final int offset, final int limit) {
        assert offset >= 0 : "fromIndex must be zero or higher";
        assert offset <= limit : "fromIndex must be equal or lower than toIndex";
        assert limit <= size() : "toIndex must be smaller than the size";

        // The full range returns this list itself rather than a copy.
        if (offset == 0 && limit == size()) {
            return this;
        }

        final int n = limit - offset;
        if (n == 0) {
            return empty();
        }

        if (n == 1) {
            return singleton(get(offset));
        }

        if (n == 2) {
            return ImmutableList.pair(get(offset), get(offset + 1));
        }

        final Object[] items = new Object[n];
        for (int index = 0; index < n; index++) {
            items[index] = get(index + offset);
        }

        return new ImmutableArrayList(items);
    }

    /**
     * The new item goes at position 0 and every existing item moves up by one.
     */
    public final ImmutableList prepend(final Object item) {
        final int len = size();

        if (len == 0) {
            return ImmutableList.singleton(item);
        }

        if (len == 1) {
            return ImmutableList.pair(item, getFirst());
        }

        final Object[] buf = new Object[len + 1];
        buf[0] = item;
        for (int i = 0; i < len; i++) {
            buf[1 + i] = get(i);
        }

        return new ImmutableArrayList(buf);
    }

    public final ImmutableList append(final Object item) {
        return appendElement(item);
    }

    /**
     * A one-element list becomes a Pair; longer lists are copied into an array one slot larger,
     * with the item in the last slot.
     */
    public final ImmutableList appendElement(final Object item) {
        final int len = size();

        if (len == 0) {
            return ImmutableList.singleton(item);
        }

        if (len == 1) {
            return ImmutableList.pair(getFirst(), item);
        }

        final Object[] buf = new Object[len + 1];
        for (int i = 0; i < len; i++) {
            buf[i] = get(i);
        }

        buf[len] = item;
        return new ImmutableArrayList(buf);
    }

    /**
     * An index equal to the size is allowed and appends; e.g. size 3 and index 1 give items 0,
     * item, 1, 2 in a four-slot array.
     */
    public final ImmutableList insert(final int index, final Object item) {
        final int len = size();

        if (index < 0 || index > len) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return ImmutableList.singleton(item);
        }

        if (len == 1) {
            final Object first = getFirst();
            return index == 0 ? ImmutableList.pair(item, first) : ImmutableList.pair(first, item);
        }

        final Object[] buf = new Object[len + 1];
        for (int i = 0; i < index; i++) {
            buf[i] = get(i);
        }

        buf[index] = item;
        // Items from index onward are shifted one slot right, behind the new item.
        for (int i = index; i < len; i++) {
            buf[1 + i] = get(i);
        }

        return new ImmutableArrayList(buf);
    }

    /**
     * An empty source returns this list; an empty receiver returns copyOfCollection(source), which
     * hands back the source itself when it is already an ImmutableList.
     */
    public final ImmutableList concat(final Collection source) {
        final int sourceSize = source.size();
        if (sourceSize == 0) {
            return this;
        }

        final int len = size();

        if (len == 0) {
            return copyOfCollection(source);
        }

        if (len == 1 && sourceSize == 1) {
            return pair(getFirst(), firstOf(source));
        }

        // The array is sized from source.size(), so the source must iterate exactly that many
        // items.
        final Object[] items = new Object[len + sourceSize];
        for (int i = 0; i < len; i++) {
            items[i] = get(i);
        }

        int index = len;
        for (final Object item : source) {
            items[index++] = item;
        }

        return new ImmutableArrayList(items);
    }

    /**
     * Builds the copy by transforming with the identity function, so the result depends on how the
     * subclass implements transform.
     */
    public final ImmutableList copy() {
        return transform(UnaryOperator.identity());
    }

    public abstract ImmutableList<O> reversed();

    public abstract ImmutableList<O> sorted(final Comparator<? super O> comparator);

    public abstract ImmutableList<O> distinct();

    public abstract ImmutableList<O> sortedDescending(final Comparator<? super O> comparator);

    public abstract ImmutableList<O> replaceAt(final int index, final O item);

    /**
     * Gets all items but the first; init below gets all but the last, both through removeAt.
     */
    public final ImmutableList rest() {
        return removeAt(0);
    }

    public final ImmutableList init() {
        return removeAt(size() - 1);
    }

    public abstract ImmutableList<O> minus(final Object item);

    public abstract ImmutableList<O> removeAt(final int index);

    public abstract ImmutableList<O> filter(final Predicate<? super O> predicate);

    public abstract ImmutableList<O> filterMap(final Predicate<? super O> predicate, final Function<? super O, ? extends O> mapping);

    public abstract <R> ImmutableList<R> map(final Function<? super O, ? extends R> mapping);

    public abstract ImmutableList<O> mapEach(final UnaryOperator<O> mutator);

    public abstract ImmutableList<O> transform(final UnaryOperator<O> mutator);

    public abstract ImmutableList<O> flatMap(final Function<? super O, ? extends O> mapping);

    /**
     * The FilterableCollection operations map onto the list's own filter and minus, and each
     * returns a new list.
     */
    @Override
    public FilterableCollection<O> retain(final Predicate<? super O> condition) {
        return filter(condition);
    }

    @Override
    public FilterableCollection<O> removeValue(final Object item) {
        return minus(item);
    }

    @Override
    public FilterableCollection without(final Object value) {
        return minus(value);
    }

    /**
     * subList goes through slice, so it returns an immutable list and may return this list itself
     * for the full range.
     */
    @Override
    public List subList(final int fromIndex, final int toIndex) {
        return slice(fromIndex, toIndex);
    }
}
