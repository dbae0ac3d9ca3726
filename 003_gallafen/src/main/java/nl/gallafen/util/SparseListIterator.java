/*
 * Walks the owner's non-null slots in index order, skipping cleared ones, and can clear the slot
 * it returned last.
 */
package nl.gallafen.util;

import java.util.Iterator;

final class SparseListIterator implements Iterator {
    private int lastIndex;
    private int nextIndex;

    final SparseList owner;

    public SparseListIterator(SparseList owner, Object[] elements) {
        this.owner = owner;
        this.lastIndex = -1;
        this.nextIndex = owner.nextIndex(0);
    }

    @Override
    public boolean hasNext() {
        // nextIndex equals the raw length once no non-null slot remains.
        return nextIndex < owner.rawLength();
    }

    @Override
    public Object next() {
        this.lastIndex = this.nextIndex;

        this.nextIndex = owner.nextIndex(lastIndex + 1);

        return owner.get(lastIndex);
    }

    @Override
    public void remove() {
        // Before the first call to next there is nothing to clear, so remove does nothing.
        if (lastIndex >= 0) {
            owner.clearAt(lastIndex);
        }
    }
}
