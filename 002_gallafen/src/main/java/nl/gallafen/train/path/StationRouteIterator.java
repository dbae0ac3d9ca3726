/*
 * Walks the station blocks given at construction in order, returning each block's facing; remove
 * is not supported.
 */
package nl.gallafen.train.path;

import java.util.Iterator;
import java.util.NoSuchElementException;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.util.ImmutableList;

class StationRouteIterator implements Iterator {

    final StationElement owner;
    final ImmutableList blocks;
    private int index;

    StationRouteIterator(StationElement owner, ImmutableList blocks) {
        this.owner = owner;
        this.blocks = blocks;
        index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < blocks.size();
    }

    /**
     * Reading past the end turns the list's IndexOutOfBoundsException into the
     * NoSuchElementException that Iterator callers expect; the index still advances.
     */
    public BlockFacing nextFacing() {
        try {
            return ((StationBlock) blocks.get(index++)).getStation();
        } catch (IndexOutOfBoundsException e) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public Object next() {
        return nextFacing();
    }
}
