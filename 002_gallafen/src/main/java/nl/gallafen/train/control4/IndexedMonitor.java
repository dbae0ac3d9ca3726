/*
 * Monitor whose cells are ItemCells holding route holders. Reads hold the read lock and changes
 * hold the write lock. Adding creates the cell on demand, while removing never creates one.
 * fireCellChanged, supplied by subclasses, runs after the lock is released and only when the cell
 * really changed.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public abstract class IndexedMonitor extends Monitor
{
    protected IndexedMonitor(final Controller network, final TrainDescriptor metadata, final Grouping location, final int initialIndex)
    {
        super(network, metadata, location, initialIndex);
    }

    public final ImmutableList getItems(final int index)
    {
        final ReentrantReadWriteLock.ReadLock readLock = readLock();
        try
        {
            // The cast requires the subclass's createCell to return an ItemCell.
            final ItemCell itemCell = (ItemCell) peekCell(index);
            return itemCell != null ? itemCell.getItems() : ImmutableList.empty();
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * The items held at index, as the list subclasses walk; empty when the cell is missing.
     */
    public final ImmutableList ensureCapacity(final int index)
    {
        return getItems(index);
    }

    public final Controller getOwner()
    {
        return getNetwork();
    }

    public void setItem(final int index, final RouteHolder item)
    {
        final boolean updated;
        final ReentrantReadWriteLock.WriteLock writeLock = writeLock();
        try
        {
            // Creates the row and cell when needed, which may also grow the table and raise
            // size().
            final ItemCell itemCell = (ItemCell) getOrCreateCell(index);
            updated = itemCell.addItem(item);
        }
        finally
        {
            writeLock.unlock();
        }
        // Listeners run without the write lock held, so they can read this monitor without
        // blocking other threads for longer.
        if (updated)
        {
            fireCellChanged(index);
        }
    }

    public void removeItem(final int index, final RouteHolder item)
    {
        // A missing cell means there is nothing to remove, so no event is fired.
        boolean updated = false;
        final ReentrantReadWriteLock.WriteLock writeLock = writeLock();
        try
        {
            final ItemCell itemCell = (ItemCell) peekCell(index);
            if (itemCell != null)
            {
                updated = itemCell.removeItem(item);
            }
        }
        finally
        {
            writeLock.unlock();
        }
        if (updated)
            fireCellChanged(index);
    }

    // abstract methods

    protected abstract void fireCellChanged(final int index);

}
