package nl.gallafen.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

// fixed-length list of values; removed entries are cleared to null
public final class SparseList implements Iterable {
    private final Object[] items;

    /**
     * Copies the list into an array of fixed length; the list itself is not kept.
     */
    public SparseList(List list) {
        this(list.toArray());
    }

    private SparseList(Object[] items) {
        this.items = items;
    }

    /**
     * Counts the non-null slots by scanning the whole array on every call.
     */
    public int size() {
        int n = 0;
        final int length = items.length;
        for (int i = 0; i < length; i++) {
            if (items[i] != null) {
                n++;
            }
        }
        return n;
    }

    // iterates over values in the list, skipping nulls
    public Iterator iterator() {
        return new SparseListIterator(this, items);
    }

    // removes all values in the specified collection from this list
    public void addAll(Collection items) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            final Object obj = it.next();
            remove(obj);
        }
    }

    // removes one item from this list
    // first identical instance is cleared
    public void remove(Object value) {
        final int length = items.length;
        for (int i = 0; i < length; i++) {
            // Matches by identity (==), not equals, and clears only the first match.
            if (items[i] == value) {
                clearAt(i);
                break;
            }
        }
    }

    // package access:

    Object get(int index) {
        return items[index];
    }

    int rawLength() {
        return items.length;
    }

    void clearAt(int index) {
        items[index] = null;
    }

    /**
     * Returns the first non-null index at or after index, or the array length when none is left.
     */
    int nextIndex(int index) {
        final int length = items.length;
        for (int i = index; i < length; i++) {
            if (items[i] != null) {
                return i;
            }
        }
        return length;
    }

    /**
     * Returns a new list holding only the non-null values in order; this list is left unchanged.
     */
    public SparseList compact() {
        final int size = size();
        final Object[] values = new Object[size];
        if (size > 0) {
            final int length = items.length;
            if (length == size) {
                System.arraycopy(items, 0, values, 0, length);
            }
            else {
                int n = 0;
                for (int i = 0; i < length; i++) {
                    final Object item = items[i];
                    if (item != null) {
                        values[n++] = item;
                        // Stops once all non-null values are copied, skipping the tail scan.
                        if (n == size) {
                            break;
                        }
                    }
                }
            }
        }
        return new SparseList(values);
    }
}
