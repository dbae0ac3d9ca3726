package nl.gallafen.common;

import java.util.Iterator;

final class SparseListIterator implements Iterator {
    final SparseList list;
    private int next;
    private int last;

    /**
     * The items argument is not used; all access goes through the list.
     */
    public SparseListIterator(SparseList list, Object[] items) {
        this.list = list;
        this.last = -1;
        this.next = list.nextIndex(0);
    }

    public boolean hasNext() {
        next = list.nextIndex(next);
        return next < list.rawLength();
    }

    public Object next() {
        last = list.nextIndex(next);
        // Looks ahead to the next non-null slot; hasNext and next recheck it in case entries
        // are cleared.
        next = list.nextIndex(last + 1);
        return list.get(last);
    }

    public void remove() {
        // Does nothing before the first next(); removing twice clears the same slot again.
        if (last >= 0) {
            list.clearAt(last);
        }
    }
}
