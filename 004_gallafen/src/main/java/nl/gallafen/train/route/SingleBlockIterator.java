/*
 * Iterator that yields the single block of a SingleBlockRoute and then ends.
 */
package nl.gallafen.train.route;

import java.util.Iterator;
import java.util.NoSuchElementException;

import nl.gallafen.train.model.LayoutBlock;

class SingleBlockIterator implements Iterator {

    final SingleBlockRoute route;

    private int index;

    SingleBlockIterator(final SingleBlockRoute route)
    {
        this.route = route;
        this.index = 0;
    }

    @Override
    public boolean hasNext()
    {
        return index < 1;
    }

    public LayoutBlock nextBlock()
    {
        // The index is raised even when the call fails, so every call after the first throws
        // NoSuchElementException.
        if (index++ == 0) {
            return route.getBlock();
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove()
    {
        // Routes are immutable, so removal is refused.
        throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public Object next()
    {
        return nextBlock();
    }
}
