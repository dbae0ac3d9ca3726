package nl.gallafen.train.model;

import java.util.Arrays;

import nl.gallafen.common.ObjectUtils;

/**
 * Sparse list, with fixed entries for a range of 0..N items.
 */
public final class SparseList {

    // Fields =================================================================

    private static final int[] EMPTY_INDICES = new int[0];
    /**
     * Shared by every empty list, so an empty array here never needs its own allocation.
     */
    private static final Function[] EMPTY_ENTRIES  = new Function[0];

    /**
     * Returned by both factories whenever no non-null entry exists, so empty lists compare equal
     * by reference as well.
     */
    public static final SparseList EMPTY = new SparseList(
        EMPTY_ENTRIES, EMPTY_INDICES);


    /**
     * May be longer than the last index plus one when built through of or withEntry; trailing
     * slots are then null.
     */
    private final Function[] entries;
    /**
     * Ascending positions of the non-null entries; its length is the size and its ends give the
     * first and last index.
     */
    private final int[] indices;


    // Static -----------------------------------------------------------------

    private static int[] indicesOf(Function entries[], int range) {

        int count = 0;

        if (entries != null) {
            for (int i = 0; i < range; i++) {
                if (entries[i] != null) {
                    count++;
                }
            }
        }

        if (count == 0) {
            return EMPTY_INDICES;
        }

        // Second pass fills in positions in ascending order, e.g. {a, null, b} gives {0, 2}.
        int[] indices = new int[count];

        int j = 0;
        for (int i = 0; i < range; i++) {
            if (entries[i] != null) {
                indices[j++] = i;
            }
        }

        return indices;
    }

    /**
     * The result is never shorter than the source, so an index below the old length keeps its
     * slot.
     */
    private static Function[] copyWithCapacity(Function entries[], int capacity) {

        int length = entries.length;
        Function[] ret = new Function[Math.max(length, capacity)];

        for (int i = 0; i < length; i++) {
            ret[i] = entries[i];
        }

        return ret;
    }

    /**
     * Create a new sparse list with the given entries for given
     * range, namely 0..(range-1). Entries with index &gt;= range are discarded.
     *
     * @param range Range.
     */
    public static final SparseList ofPrefix(Function[] entries, int range) {

        // Clamps range so indicesOf never reads past the array, e.g. length 3 with range 10 scans
        // 3 slots.
        range = Math.min(entries.length, range);

        int[] indices = indicesOf(entries, range);
        if (indices.length == 0) {
            return EMPTY;
        }

        // Build array just large enough for the last entry.
        int lastIndex = indices[indices.length-1];

        // Trims trailing nulls, e.g. {a, null, b, null} with range 4 gives an array of length 3.
        Function[] ret = new Function[lastIndex+1];

        for (int i : indices) {
            ret[i] = entries[i];
        }

        return new SparseList(ret, indices);
    }

    /**
     * Keeps the caller's array without copying, so later writes to it change this list.
     */
    public static final SparseList of(Function... entries) {

        if (entries == null || entries.length == 0) {
            return EMPTY;
        }

        int[] indices = indicesOf(entries, entries.length);
        if (indices.length == 0) {
            return EMPTY;
        }

        return new SparseList(entries, indices);
    }


    // Init -------------------------------------------------------------------

    private SparseList(Function entries[], int[] indices) {

        this.entries = entries;
        this.indices = indices;
    }


    /**
     * Get number of non-empty entries.
     */
    public int size() {
        return indices.length;
    }


    /**
     * Get index of first entry.
     *
     * @return Index or -1 if there is no first entry.
     */
    public int firstIndex() {
        return (indices.length > 0 ? indices[0] : -1);
    }

    /**
     * Get index of last entry.
     *
     * @return Index or -1 if there is no last entry.
     */
    public int lastIndex() {
        return (indices.length > 0 ? indices[indices.length-1] : -1);
    }

    /**
     * Get entry at given index.
     *
     * @param index Index.
     *
     * @return Entry or null if there is none.
     */
    public Function get(int index) {

        return (index >= 0 && index < entries.length ? entries[index] : null);
    }

    /**
     * Get the index of the entry with the given name.
     *
     * @param name Name.
     * @param partial Whether it may have the given name as prefix.
     *
     * @return Index or -1 if there is no entry with that name.
     */
    public int indexOfName(String name, boolean partial) {

        // Walks indices, so the null slots are skipped and the lowest matching index wins.
        int ret = -1;

        if (name != null) {

            for (int index : indices) {

                // An entry whose name is null never matches in either mode.
                String text = entries[index].getName();

                if (partial ? text != null && text.startsWith(name) :
                    name.equals(text)) {

                    return index;
                }
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {

        int ret = 1;

        // Covers slots up to the last index only, so trailing nulls do not change the hash.
        for (int i = 0, n = lastIndex()+1; i < n; i++) {
            Function entry = entries[i];
            ret = 31 * ret + (entry != null ? entry.hashCode() : 0);
        }

        return ret;
    }

    @Override
    public boolean equals(Object obj) {

        boolean equal;
        if (this == obj) {
            equal = true;

        } else if (obj == null || getClass() != obj.getClass()) {
            equal = false;

        } else {
            SparseList other = (SparseList)obj;
            equal = (
                    // The indices of the non-null entries must match.
                    Arrays.equals(indices, other.indices)
                    &&
                    // Entries up to the last index can be null, so compare
                    // those as well.
                    ObjectUtils.equalPrefixes(entries, other.entries, lastIndex()+1));
        }

        return equal;
    }

    /**
     * Create a copy of this list with the given entry on the given index,
     * or return this list if the entry is already at the given index.
     *
     * @param index Index.
     * @param entry Entry.
     */
    public SparseList withEntry(int index, Function entry) {

        SparseList ret;
        Function current = get(index);

        if (ObjectUtils.equalObjects(current, entry)) {
            ret = this;

        } else {
            // Grows the array when index is past its end; a negative index makes get return null
            // and then fails here.
            Function[] ref = copyWithCapacity(entries, index+1);
            ref[index] = entry;

            int[] indices;
            // Indices stay valid only when a non-null entry replaces another non-null one.
            if (entry != null && current != null) {
                // Replacing a non-null entry keeps the indices.
                indices = this.indices;

            } else {
                // If we have added or removed an entry then we recalculate
                // the indices.
                indices = indicesOf(ref, ref.length);
            }

            ret = new SparseList(ref, indices);
        }

        return ret;
    }
}
