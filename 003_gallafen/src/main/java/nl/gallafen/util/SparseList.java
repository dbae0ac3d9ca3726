package nl.gallafen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A sparse list is un-sorted, indexable, iterable list where elements can
 * have been removed.
 */
public final class SparseList implements Iterable {
    /**
     * Removed slots hold null and are skipped; the array is never resized.
     */
    private final Object[] elements;

    public SparseList(final List list) {
        // Takes a snapshot of the list, so later changes to it are not seen.
        this(list.toArray());
    }

    private SparseList(final Object[] values) {
        this.elements = values;
    }

    /**
     * Returns number of non-{@code null} elements in this list.
     *
     * @return the number of elements that still have a valid value.
     */
    public int size() {
        int size = 0;
        final int length = elements.length;

        for (int i = 0; i < length; i++) {
            if (elements[i] != null) {
                size++;
            }
        }

        return size;
    }

    @Override
    public Iterator iterator() {
        return new SparseListIterator(this, elements);
    }

    public void removeAll(final Collection values) {
        final Iterator objects = values.iterator();
        while (objects.hasNext()) {
            remove(objects.next());
        }
    }

    /**
     * Matches by identity, not equals, and clears only the first match.
     */
    public void remove(final Object value) {
        final int length = elements.length;

        for (int i = 0; i < length; i++) {
            if (elements[i] == value) {
                clearAt(i);
                break;
            }
        }
    }

    //------------------ SparseListIterator delegates ---------------------

    Object get(int index) {
        return elements[index];
    }

    int rawLength() {
        return elements.length;
    }

    void clearAt(int index) {
        elements[index] = null;
    }

    /**
     * Returns the first non-null index at or after from, or the array length when none is left.
     */
    int nextIndex(int from) {
        final int length = elements.length;

        for (int i = from; i < length; i++) {
            if (elements[i] != null) {
                return i;
            }
        }

        return length;
    }

    /**
     * Creates a new sparse list without unused values.
     *
     * @return a new list without values that have been removed.
     */
    public SparseList compact() {
        // Counts the live elements first so the new array is sized exactly.
        final int size = size();
        final Object[] newArray = new Object[size];

        if (size > 0) {
            final int length = elements.length;
            if (length == size) {
                System.arraycopy(elements, 0, newArray, 0, length);
            } else {
                int targetIndex = 0;

                for (int i = 0; i < length; i++) {
                    final Object value = elements[i];
                    if (value != null) {
                        newArray[targetIndex++] = value;

                        // Stops once all live elements are copied, skipping the trailing scan.
                        if (targetIndex == size) {
                            break;
                        }
                    }
                }
            }
        }

        return new SparseList(newArray);
    }
}
