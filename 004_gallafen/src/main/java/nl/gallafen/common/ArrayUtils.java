package nl.gallafen.common;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public final class ArrayUtils {
    /**
     * Shared zero-length result; callers must not rely on getting a fresh array.
     */
    static final Object[] EMPTY = new Object[0];
    
    private ArrayUtils() {
        // Cannot instantiate
    }

    /**
     * Returns the shared EMPTY array for length 0; otherwise a new array of the given length.
     */
    public static Object[] copyRange(Object[] array, int offset, int length) {
        if (length == 0) {
            return EMPTY;
        }
        final Object[] copy = new Object[length];
        System.arraycopy(array, offset, copy, 0, length);
        return copy;
    }

    /**
     * Returns the index relative to offset, not the absolute array index, or -1 when absent.
     */
    public static final int indexOf(Object[] array, int offset, int length, Object value) {
        if (value == null) {
            for (int i = 0; i < length; i++) {
                if (array[offset + i] == null) {
                    return i;
                }
            }
        }
        else {
            for (int i = 0; i < length; i++) {
                if (value.equals(array[offset + i])) {
                    return i;
                }
            }
        }
        return -1;        
    }
    
    /**
     * Searches from the end; the index is relative to offset, or -1 when absent.
     */
    public static final int lastIndexOf(Object[] array, int offset, int length, Object value) {
        if (value == null) {
            for (int i = length -1; i >= 0; i--) {
                if (array[offset + i] == null) {
                    return i;
                }
            }
        }
        else {
            for (int i = length -1; i >= 0; i--) {
                if (value.equals(array[offset + i])) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    // removes duplicates in the specified slice of the array
    // returns the number of distinct items at the start of the slice
    public static int removeDuplicates(Object[] array, int offset, int length) {
        // Element 0 is always kept, so the distinct prefix starts at one entry for any non-empty
        // slice.
        int n = (length > 0) ? 1 : 0;
        for (int i = 1; i < length; ++i) {
            final Object value = array[offset + i];
            // Only the distinct prefix of n entries is searched, so each new value is compared to
            // kept values, and the first occurrence wins.
            if (lastIndexOf(array, offset, n, value) < 0) {
                // no previous entry - keep value and count
                if (i != n) {
                    // Shifts the value left into the prefix; skipped when it is already in place.
                    array[offset + n] = value;
                }
                n++;
            }
        }
        // fill up remaining slots with nulls
        for (int i = n; i < length; ++i) {
            array[offset + i] = null;
        }
        return n;
    }

    // remove duplicates from the array
    public static final Object[] distinct(Object[] array) {
        // Modifies the given array in place; the same array is returned when it had no duplicates.
        final int n = removeDuplicates(array, 0, array.length);
        return array.length == n ? array : copyRange(array, 0, n);
    }

    public static int binarySearch(int[] a, int offset, int length, int key) {
        int low = offset;
        // high is derived from length alone, not offset + length, so length here acts as the end
        // index.
        int high = length - 1;
        while (low <= high) {
            // Unsigned shift keeps the midpoint correct when low + high overflows int.
            int mid = (low + high) >>> 1;
            int midVal = a[mid];
            if (midVal < key) {
                low = mid + 1;
            }
            else if (midVal > key) {
                high = mid - 1;
            }
            else {
                return mid;
            }
        }
        // Encodes the insertion point as -(point + 1), so a miss is always negative.
        return -(low + 1);  // key not found
    }
    
    /**
     * Uses < and >, so NaN never matches a key and is not ordered as Arrays.sort orders it.
     */
    public static int binarySearch(float a[], int offset, int length, float key) {
        int low = offset;
        int high = length - 1;
        while (low <= high) {
          int mid = (low + high) >>> 1;
          float midVal = a[mid];
          if (midVal < key) {
              low = mid + 1;
          }
          else if (midVal > key) {
              high = mid - 1;
          }
          else {
              return mid;
          }
        }
        return -(low + 1);  // key not found.
    }
    
    public static void sort(int[] a, int offset, int length) {
        // Arrays.sort takes from and to indexes, so length is used as the exclusive end index.
        Arrays.sort(a, offset, length);
    }

    public static void sort(float[] a, int offset, int length) {
        Arrays.sort(a, offset, length);
    }

    public static void sort(Object[] a, int offset, int length) {
        Arrays.sort(a, offset, length);
    }

    public static void sort(Object[] a, int offset, int length, Comparator c) {
        Arrays.sort(a, offset, length, c);
    }
    
    public static void shuffle(Object[] array) {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(Object[] array, int start, int length) {
        // Fewer than two elements leave nothing to swap.
        if (length < 2) {
            return;
        }
        final Random random = new Random(System.nanoTime());
        // Fisher-Yates: each position i swaps with a random j in 0..i, giving every order the same
        // chance.
        for (int i = length - 1; i > 0; --i) {
            int j = random.nextInt(i + 1);
            if (j != i) {
                final int idx = start + i;
                final int idy = start + j;
                Object obj = array[idy];
                array[idy] = array[idx];
                array[idx] = obj;
            }
        }
    }
}
