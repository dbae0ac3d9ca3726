/*
 * Iterates over a station's block references and returns the layout block each one refers to.
 */
package nl.gallafen.train.route;

import java.util.Iterator;
import java.util.NoSuchElementException;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;

class StationBlockIterator implements Iterator {

    final ImmutableList blocks;
    final StationRoute station;

    private int index;

    StationBlockIterator(final StationRoute station, final ImmutableList blocks)
    {
        this.station = station;
        this.blocks = blocks;
        this.index = 0;
    }

    @Override
    public boolean hasNext()
    {
        // Bounded by the size of the list captured at construction.
        return index < blocks.size();
    }

    public LayoutBlock nextBlock()
    {
        try {
            // The index advances even when the read fails; an IndexOutOfBoundsException from the
            // list becomes the NoSuchElementException that Iterator requires.
            return ((StationBlockRef) blocks.get(index++)).getItem();
        }
        catch (IndexOutOfBoundsException ignored) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public Object next()
    {
        return nextBlock();
    }
}
