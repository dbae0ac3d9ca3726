package nl.gallafen.train.model;

import java.util.Arrays;
import java.util.function.IntConsumer;

import nl.gallafen.util.EqualityHelper;

/**
 * Immutable, indexed collection of named items preserving original positions.
 *
 * <p>Items are stored in an array whose element positions coincide
 * with the original indices in the caller's collection.
 *
 * <p>Name lookup is performed through a hash index of buckets
 * (hash &amp; (2^k - 1) → direct bucket) so that a lookup scans one
 * bucket instead of all entries.  The index is built once at
 * construction.
 */
public final class NamedItemSet {

    /** single shared zero-length int array used by every empty result, to keep lookups allocation-free */
    private static final int[] EMPTY_INDICES = new int[0];

    /** single shared empty hash-index used when there are no named items */
    private static final int[][] EMPTY_BUCKETS = new int[0][];

    /** shared empty items array used when no named entries are present */
    private static final FunctionItem[] EMPTY_ITEMS = new FunctionItem[0];

    /** shared empty instance for callers that want to express "no items" without allocating one */
    public static final NamedItemSet EMPTY = new NamedItemSet(EMPTY_ITEMS, EMPTY_INDICES);

    /** items array; non-null entries are the items, null entries are gaps
     * so that all indices remain correct in the caller's coordinate */
    private final FunctionItem[] items;

    /** pre-computed list of indices with non-null items, ascending.  Used both as the iteration order for
     * non-hash paths and as the source from which the hash index buckets are built */
    private final int[] indices;

    /** hash index mapping {@code hash & bucketMask} to a precomputed index list; see {@link #bucketFor} */
    private final int[][] buckets;

    /**
     * Computes the indices of non-null entries, ascending.
     *
     * @param items  the (possibly partially-filled) items array, may be
     *               {@code null}
     * @param limit  the number of leading entries to inspect
     * @return the sorted int array of non-null indices, empty if there are none
     */
    private static int[] indicesOf(FunctionItem[] items, int limit) {
        // First pass only counts entries, so the result array is allocated with its exact size.
        int n = 0;
        if (items != null) {
            for (int i = 0; i < limit; ++i) {
                if (items[i] != null) {
                    ++n;
                }
            }
        }
        // A null array or an all-null range returns the shared empty array. The second loop is
        // never reached with a null items array.
        if (n == 0) {
            return EMPTY_INDICES;
        }
        final int[] result = new int[n];
        int k = 0;
        for (int i = 0; i < limit; ++i) {
            if (items[i] != null) {
                result[k++] = i;
            }
        }
        return result;
    }

    /**
     * Builds the hash index over the named entries.
     *
     * <p>The bucket count is the smallest power-of-two ≥ 1.25× number of
     * entries (load factor ≤ 0.8).  Each bucket holds the indices whose
     * name maps to that hash slot, in ascending order.
     *
     * @param items   the (possibly partially-filled) items array
     * @param indices the pre-computed list of non-null indices
     * @return the hash index, or {@link #EMPTY_BUCKETS} if
     * the set is empty
     */
    private static int[][] buildBuckets(FunctionItem[] items, int[] indices) {
        final int n = indices.length;
        if (n == 0) {
            return EMPTY_BUCKETS;
        }
        // Load factor <= 0.8 so buckets stay short.
        final int tableSize = nextPowerOfTwo((n * 5) >> 2);
        final int mask = tableSize - 1;
        // Count per-bucket size first.
        final int[] sizes = new int[tableSize];
        for (int idx : indices) {
            final String name = items[idx].getName();
            if (name != null) {
                // tableSize is a power of two, so hash & mask always lands in 0..tableSize-1, even
                // for a negative hashCode.
                final int slot = name.hashCode() & mask;
                ++sizes[slot];
            }
        }
        // Allocate per-bucket int arrays of exact size.
        final int[][] table = new int[tableSize][];
        for (int i = 0; i < tableSize; ++i) {
            if (sizes[i] == 0) {
                table[i] = EMPTY_INDICES;
            } else {
                table[i] = new int[sizes[i]];
                // The counts are no longer needed once the array is allocated, so each count slot
                // becomes the write position for its bucket.
                sizes[i] = 0; // reuse as the insertion cursor
            }
        }
        // Fill in index order (caller's order is already ascending).
        for (int idx : indices) {
            final String name = items[idx].getName();
            if (name != null) {
                final int slot = name.hashCode() & mask;
                final int[] bucket = table[slot];
                bucket[sizes[slot]++] = idx;
            }
        }
        return table;
    }

    /**
     * Returns the next power of two ≥ {@code n}, with a floor of 1 so
     * that even the empty case yields a valid hash slot.
     *
     * @param n the minimum capacity required
     * @return the next power of two ≥ {@code n}
     */
    private static int nextPowerOfTwo(int n) {
        // Starts at 1 so that n <= 1 still gives one slot and mask = 0.
        int result = 1;
        while (result < n) {
            result <<= 1;
        }
        return result;
    }

    /**
     * Returns a clone of {@code items} with extra slots when {@code
     * limit} exceeds the input length.  Used by {@link #with(int,
     * FunctionItem)} to grow the backing array when the caller asks to
     * write beyond the current size.
     *
     * @param items the source array
     * @param limit minimum length of the returned array
     * @return a new array of length ≥ {@code limit} containing the
     * contents of {@code items}, plus null padding
     */
    private static FunctionItem[] copyItems(FunctionItem[] items, int limit) {
        final int currentLen = items.length;
        final int newLen = limit > currentLen ? limit : currentLen;
        final FunctionItem[] newItems = new FunctionItem[newLen];
        for (int i = 0; i < currentLen; ++i) {
            newItems[i] = items[i];
        }
        return newItems;
    }

    /** trims {@code items} to {@code limit} entries before building the set */
    public static final NamedItemSet ofLimit(FunctionItem[] items, int limit) {
        // Throws on a null items array. A limit larger than the array is clamped to the array
        // length.
        final int[] idx = indicesOf(items, Math.min(items.length, limit));
        if (idx.length == 0) {
            return EMPTY;
        }
        // Trims trailing nulls: the copy ends at the last non-null index, so its length is
        // lastIndex() + 1.
        final FunctionItem[] kept = new FunctionItem[idx[idx.length - 1] + 1];
        for (int n : idx) {
            kept[n] = items[n];
        }
        return new NamedItemSet(kept, idx);
    }

    /** builds a set referencing {@code items} directly, with gaps allowed (null entries skipped) */
    public static final NamedItemSet of(FunctionItem... items) {
        if (items == null || items.length == 0) {
            return EMPTY;
        }
        final int[] idx = indicesOf(items, items.length);
        // The caller's array is kept without copying. Later writes to it by the caller would
        // bypass the hash index.
        return idx.length == 0 ? EMPTY : new NamedItemSet(items, idx);
    }

    private NamedItemSet(FunctionItem[] items, int[] indices) {
        this.items = items;
        this.indices = indices;
        // Buckets are built from the final items and indices, so they stay consistent for the life
        // of this immutable instance.
        this.buckets = buildBuckets(items, indices);
    }

    /**
     * Resolves the hash bucket for {@code name}, or an empty array if
     * the set has no named entries.
     *
     * @param name the name being looked up
     * @return the bucket whose elements are candidate indices
     */
    private int[] bucketFor(String name) {
        final int tableSize = buckets.length;
        if (tableSize == 0) {
            return EMPTY_INDICES;
        }
        final int mask = tableSize - 1;
        // Throws NullPointerException when name is null. Both public callers reject null before
        // they get here.
        return buckets[name.hashCode() & mask];
    }

    /** returns {@code true} if no non-null items are present */
    public boolean isEmpty() {
        return indices.length == 0;
    }

    /** returns the number of non-null items in the set */
    public int size() {
        return indices.length;
    }

    /** the first index holding a non-null item, or {@code -1} if the set is empty */
    public int firstIndex() {
        return indices.length > 0 ? indices[0] : -1;
    }

    /** the last index holding a non-null item, or {@code -1} if the set is empty */
    public int lastIndex() {
        return indices.length > 0 ? indices[indices.length - 1] : -1;
    }

    /** passes each index holding a non-null item to {@code consumer}, ascending */
    public void forEachIndex(IntConsumer consumer) {
        for (int idx : indices) {
            consumer.accept(idx);
        }
    }

    /**
     * Returns a mask with the bit toggled at each index that holds an item
     * in this set.  Other input bits are preserved.
     *
     * @param mask the source mask
     * @return a new mask with the toggled bits applied, or {@code mask} unchanged if this set is empty
     */
    public FunctionMask toggleMask(FunctionMask mask) {
        final int lastIdx = lastIndex();
        if (lastIdx < 0) {
            return mask;
        }
        final int maskWordCount = mask.wordCount();
        // Fast path: when the mask and the items both fit in one word, no long array is needed.
        if (maskWordCount <= 1 && lastIdx < FunctionMask.WORD_SIZE) {
            long word = mask.getLowWord();
            for (int idx : indices) {
                word ^= 1L << idx;
            }
            return FunctionMask.ofWord(word);
        }
        // Example: lastIdx = 70 gives (70 >> 6) + 1 = 2 words, even when the input mask has only
        // 1.
        final long[] result = new long[Math.max(maskWordCount, (lastIdx >> 6) + 1)];
        for (int i = 0; i < maskWordCount; ++i) {
            result[i] = mask.wordAt(i);
        }
        for (int idx : indices) {
            result[idx >> 6] ^= 1L << (idx & FunctionMask.WORD_MASK);
        }
        return FunctionMask.ofWords(result);
    }

    /**
     * Returns the item at the given logical index, or {@code null} if no
     * item occupies that position.
     *
     * @param i the logical index
     * @return the item at position {@code i}, or {@code null} if there is none
     */
    public FunctionItem get(int i) {
        // Out-of-range indices, including negative ones, return null instead of throwing.
        return i >= 0 && i < items.length ? items[i] : null;
    }

    /**
     * Returns the index of the named item whose name equals the given
     * name, otherwise of the first one whose name starts with it,
     * ignoring null names.
     *
     * @param name the name to match (may be {@code null})
     * @return the matching index, or {@code -1} if no entry matches
     */
    public int findIndex(String name) {
        if (name == null) {
            return -1;
        }
        // Only the first prefix match is kept. An exact match found later in the loop still wins.
        int prefixIdx = -1;
        for (int idx : indices) {
            final String candidate = items[idx].getName();
            if (candidate == null) {
                continue;
            } else if (candidate.equals(name)) {
                return idx;
            } else if (prefixIdx < 0 && candidate.startsWith(name)) {
                prefixIdx = idx;
            }
        }
        return prefixIdx;
    }

    /**
     * Returns the index of the first entry whose {@link FunctionItem#getName()}
     * equals {@code name}, using the indexed lookup.
     *
     * @param name the name to match
     * @return the matching index, or {@code -1} if no entry has that name
     */
    public int indexOfName(String name) {
        if (name == null) {
            return -1;
        }
        final int[] bucket = bucketFor(name);
        for (int idx : bucket) {
            // The equality test is needed because a bucket can hold other names with the same hash
            // slot.
            if (name.equals(items[idx].getName())) {
                return idx;
            }
        }
        return -1;
    }

    /** returns the index of the entry whose name equals {@code "sound.off"} */
    public int soundOffIndex() {
        return indexOfName("sound.off");
    }

    /**
     * Iterates entries in index order, skipping null slots and entries
     * with a null name.  The visitor receives both the item and its
     * original index.
     */
    public void forEach(IndexedItemVisitor visitor) {
        for (int idx : indices) {
            final FunctionItem item = items[idx];
            // Entries with a null name were never put into buckets either, so forEach and
            // indexOfName skip the same entries.
            if (item.getName() != null) {
                visitor.execute(item, idx);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes only up to lastIndex() + 1, the same range that equals compares.
        final int limit = lastIndex() + 1;
        for (int i = 0; i < limit; ++i) {
            final FunctionItem item = items[i];
            result = (result * 31) + (item != null ? item.hashCode() : 0);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final NamedItemSet other = (NamedItemSet) obj;
        // items are compared up to and including the last used index
        return Arrays.equals(indices, other.indices)
               && EqualityHelper.equalsPrefix(items, other.items, lastIndex() + 1);
    }

    /**
     * Returns a set identical to this one but with {@code item} at
     * {@code index}.  If the index exceeds the current length, the
     * array is grown (and intermediate entries filled with {@code null}).
     * If the value is unchanged the same reference is returned.
     */
    public NamedItemSet with(int index, FunctionItem item) {
        final FunctionItem old = get(index);
        if (EqualityHelper.areEqual(old, item)) {
            return this;
        }
        // Grows the array to index + 1 when needed. A negative index throws.
        final FunctionItem[] newItems = copyItems(items, index + 1);
        newItems[index] = item;
        // replacing a non-null item with another non-null one keeps the occupied indices unchanged
        final int[] newIndices = item != null && old != null ? indices : indicesOf(newItems, newItems.length);
        return new NamedItemSet(newItems, newIndices);
    }
}
