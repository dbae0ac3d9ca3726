/*
 * Indexes the elements of an immutable list by the key a KeyExtractor gives for each one, so a
 * lookup scans one hash bucket instead of the whole list. The constructor sorts list positions
 * into exactly sized int buckets by key hash and records where the first null key sits. Lookups
 * then take keys from the backing list again and compare them with equals. Positions in a bucket
 * are in ascending order, so a duplicate key resolves to its earliest element.
 */
package nl.gallafen.util;

import java.util.Collection;

import nl.gallafen.callback.KeyExtractor;

final class HashKeyIndex extends KeyIndex {
    /**
     * Shared by every bucket that no key hashes to, so empty buckets allocate nothing.
     */
    private static final int[] EMPTY_BUCKET = new int[0];

    private final ImmutableList backing;
    private final KeyExtractor keyFunction;

    private final int[][] buckets;
    private final int nullIndex;

    protected HashKeyIndex(final ImmutableList list, final KeyExtractor keyFunction) {
        final int len = list.size();
        // Capacity is the smallest power of two at least one and a half times the length, so hash
        // & mask picks a bucket; e.g. len 5 gives 5 + 2 = 7, rounded up to 8, mask 7.
        final int capacity = nextPowerOfTwo(len + (len >> 1));
        final int[] size = new int[capacity];
        final int mask = capacity - 1;

        for (final Object value : list) {
            final Object key = keyFunction.getKey(value);
            if (key != null) {
                final int next = key.hashCode() & mask;
                size[next]++;
            }
        }

        final int[][] items = new int[capacity][];
        for (int i = 0; i < capacity; i++) {
            final int n = size[i];

            if (n == 0) {
                items[i] = HashKeyIndex.EMPTY_BUCKET;
            } else {
                items[i] = new int[n];
                // The counts have fixed each bucket's size; reset to zero, the same array becomes
                // each bucket's fill cursor in the next pass.
                size[i] = 0;
            }
        }

        int nullValue = -1;
        // This second pass asks the key function again, so it must give the same key and hash as
        // in the first pass, or a bucket could be written past its counted size.
        for (int i = 0; i < len; i++) {
            final Object key = keyFunction.getKey(list.get(i));
            if (key == null) {
                if (nullValue < 0) {
                    nullValue = i;
                }
                continue;
            }

            final int next = key.hashCode() & mask;
            items[next][size[next]++] = i;
        }

        this.backing = list;
        this.keyFunction = keyFunction;
        this.buckets = items;
        this.nullIndex = nullValue;
    }

    private static int nextPowerOfTwo(final int n) {
        int x = 1;
        while (x < n) {
            x <<= 1;
        }

        return x;
    }

    private Object keyOf(final Object value) {
        return this.keyFunction.getKey(value);
    }

    private int[] bucketOf(final Object key) {
        // The bucket count is a power of two, so masking with length - 1 keeps even negative hash
        // codes in range.
        final int mask = this.buckets.length - 1;
        return this.buckets[key.hashCode() & mask];
    }

    /**
     * Reports the longest bucket, which is the most key comparisons a single non-null lookup can
     * make.
     */
    public int maxBucketSize() {
        int result = 0;
        for (int i = 0, len = this.buckets.length; i < len; i++) {
            final int n = this.buckets[i].length;
            if (n > result) {
                result = n;
            }
        }

        return result;
    }

    @Override
    public ImmutableList backing() {
        return this.backing;
    }

    @Override
    public boolean containsKey(final Object key) {
        return indexOfKey(key) >= 0;
    }

    @Override
    public boolean containsValue(final Object value) {
        // Looks up the value's own key and compares only the element found for it with equals.
        return value.equals(getValue(keyOf(value)));
    }

    @Override
    public int indexOfKey(final Object key) {
        if (key == null) {
            return this.nullIndex;
        }

        for (final int idx : bucketOf(key)) {
            if (key.equals(keyOf(this.backing.get(idx)))) {
                return idx;
            }
        }

        return -1;
    }

    @Override
    public Object getValue(final Object key) {
        if (key == null) {
            return this.nullIndex < 0 ? null : this.backing.get(this.nullIndex);
        }

        for (final int idx : bucketOf(key)) {
            final Object value = this.backing.get(idx);
            if (key.equals(keyOf(value))) {
                return value;
            }
        }

        return null;
    }

    @Override
    public int count() {
        return this.backing.size();
    }

    @Override
    public void collectKeys(final Collection to) {
        this.backing.forEach(value -> {
            final Object key = this.keyFunction.getKey(value);
            if (key != null) {
                to.add(key);
            }
        });
    }
}
