package nl.gallafen.train.path;

import java.util.Iterator;
import java.util.NoSuchElementException;

import nl.gallafen.train.model.BlockFacing;

/**
 * Yields the single block's facing once and then reports exhaustion.
 */
class SingleBlockIterator implements Iterator {

    final SingleBlock owner;
    private int index;

    SingleBlockIterator(SingleBlock owner) {
        this.owner = owner;
        index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < 1;
    }

    public BlockFacing nextFacing() {
        if (index++ == 0) {
            return owner.getBlockElement();
        }
        throw new NoSuchElementException();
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
