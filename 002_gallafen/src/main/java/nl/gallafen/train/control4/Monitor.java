/*
 * Base for hardware monitors that keep a sparse, index-addressed table of cells under one
 * read-write lock. An index splits into a row (index >> 5) and a column (index & 31). The row
 * array and each row of up to 32 cells are created on demand through subclass factory methods.
 * count holds one past the highest index created. Reads go through peekCell, which never
 * allocates, while writers call getOrCreateCell under the write lock. The identifier is resolved
 * once at construction through the decoder provider for the subclass's monitor kind.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ListenerList;

public abstract class Monitor
{
    private static final Logger LOG = Logger.getLogger(Monitor.class.getName());
    /**
     * Index 70 lands in row 70 >> 5 = 2, column 70 & 31 = 6.
     */
    private static final int SHIFT = 5;
    private static final int SIZE = 32;
    private static final int MASK = SIZE - 1;

    private final Controller network;
    private final TrainDescriptor layout;
    private final Identifier kind;
    private final Grouping context;
    private final int offset;
    /**
     * Number of rows the first growth allocates, derived from the descriptor's slot count.
     */
    private final int initialRows;
    /**
     * Holds the listeners given to addListener; it plays no part in guarding the cells.
     */
    private final ListenerList itemLock;
    /**
     * The flag isActive and setActive read and write.
     */
    private volatile boolean active;
    private volatile String name;
    private final ReentrantReadWriteLock lock;
    /**
     * Rows stay null until a cell in them is created, and a row may be shorter than 32 when the
     * slot count is small.
     */
    private Cell[][] cells;
    /**
     * One past the highest index ever created, not the number of cells: creating 5 and then 2
     * leaves it at 6.
     */
    private int count;

    protected Monitor(final Controller network, final TrainDescriptor desc, final Grouping block, final int offset)
    {
        this.network = network;
        this.layout = desc;
        // getMonitorKind is called here from the constructor, before subclass fields are set, so
        // overrides must not depend on them.
        this.kind = resolveKind(desc);
        name = desc.getName();
        active = true;
        this.context = block;
        this.offset = offset;
        final int slot = desc.getSlot();
        // Slot 0 gives 8 rows. Slot 100 gives ((100 - 1) >> 5) + 1 = 4 rows, or 128 cells, enough
        // for indexes 0 to 99.
        initialRows = slot == 0 ? 8 : ((slot - 1) >> SHIFT) + 1;
        itemLock = ListenerList.create();
        lock = new ReentrantReadWriteLock();
        // The table starts with no rows; the first write allocates initialRows rows through
        // ensureCapacity.
        cells = createCellMatrix(0);
        count = 0;
    }

    // helper methods

    protected final ReentrantReadWriteLock.ReadLock readLock()
    {
        // Returns the lock already held; the caller must unlock it in a finally block.
        final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        return readLock;
    }

    protected final ReentrantReadWriteLock.WriteLock writeLock()
    {
        final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        return writeLock;
    }

    protected final TrainContext getSystem()
    {
        return network.getContext();
    }

    // abstract methods

    public abstract ControlType getMonitorKind();

    // private methods

    private Identifier resolveKind(final TrainDescriptor descriptor)
    {
        Identifier identifier = descriptor.getAddress();
        // Only a valid address is resolved, and when no provider exists for the kind, the raw
        // address is kept.
        if (identifier.isValid())
        {
            final ControlType type = getMonitorKind();
            final DecoderProvider provider = network.getSettings2().getProvider(type);
            if (provider != null)
            {
                identifier = provider.getHelper().getNode(descriptor);
            }
        }
        return identifier;
    }

    /**
     * Gets the controller of this monitor.
     *
     * @return The controller
     */
    public final Controller getNetwork()
    {
        return network;
    }

    /**
     * Gets the identifier of this monitor, resolved through the decoder provider
     * when the address is valid.
     *
     * @return The identifier
     */
    public final Identifier getState()
    {
        return kind;
    }

    public final Grouping getLocation()
    {
        return context;
    }

    /**
     * Gets the name of the hardware this monitor reads.
     *
     * @return The name
     */
    public final String getMnemonic()
    {
        return layout.getName();
    }

    public final HardwareType getFamily()
    {
        return layout.getType();
    }

    public final int getCapacity()
    {
        return layout.getSlot();
    }

    /**
     * Reports whether the resolved identifier is valid.
     */
    public final boolean isDirty()
    {
        return kind.isValid();
    }

    public final boolean isActive()
    {
        return active;
    }

    public final void setActive(final boolean active)
    {
        this.active = active;
    }

    public final String getLabel()
    {
        return name;
    }

    public final void setLabel(final String label)
    {
        name = label;
    }

    public final boolean containsItem(final TrainDescriptor item)
    {
        return layout.sameSlot(item);
    }

    public final int getOffset()
    {
        return offset;
    }

    public final void addListener(final Object listener)
    {
        itemLock.add(listener);
    }

    public final void removeListener(final Object listener)
    {
        itemLock.remove(listener);
    }

    protected final void forEachListener(final Consumer action)
    {
        itemLock.forEach(action);
    }

    /**
     * Items reach action while the read lock is held, so action must not call a method here that
     * takes the write lock: ReentrantReadWriteLock cannot upgrade a read lock and would block
     * forever.
     */
    public final void forEachCell(final Consumer action)
    {
        final ReentrantReadWriteLock.ReadLock readLock = readLock();
        try
        {
            int numCells = count;
            if (numCells > 0)
            {
                for (final Cell[] row : cells)
                {
                    if (row != null)
                    {
                        for (final Cell item : row)
                        {
                            if (item != null)
                            {
                                item.forEachItem(action);
                                // Stops once count non-null cells have been visited; otherwise the
                                // walk goes to the end of the table.
                                if (--numCells == 0)
                                    return;
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            readLock.unlock();
        }
    }

    public final int size()
    {
        final ReentrantReadWriteLock.ReadLock readLock = readLock();
        try
        {
            return count;
        }
        finally
        {
            readLock.unlock();
        }
    }

    public final boolean isCellOccupied(final int index)
    {
        final ReentrantReadWriteLock.ReadLock readLock = readLock();
        try
        {
            final Cell cell = peekCell(index);
            return cell != null && cell.isSet();
        }
        finally
        {
            readLock.unlock();
        }
    }

    public final boolean hasOccupiedRange(final int index, final int length)
    {
        // An empty range is never occupied; otherwise indexes index to index + length - 1 are
        // checked, and a range such as 30 to 33 crosses from row 0 into row 1.
        if (length == 0)
            return false;

        final ReentrantReadWriteLock.ReadLock readLock = readLock();
        try
        {
            for (int i = 0; i < length; i++)
            {
                final Cell cell = peekCell(index + i);
                if (cell != null && cell.isSet())
                    return true;
            }
            return false;
        }
        finally
        {
            readLock.unlock();
        }
    }

    // methods to manage the cells

    protected final Cell peekCell(final int index)
    {
        // Needed because -1 >> 5 is -1, which would index the row array out of bounds.
        if (index < 0)
            return null;

        final int row = index >> SHIFT;
        if (row < cells.length)
        {
            final Cell[] cell = cells[row];
            if (cell != null)
            {
                final int column = index & MASK;
                // Rows created for a small slot count hold fewer than 32 cells, so higher columns
                // are reported as missing.
                if (column < cell.length)
                    return cell[column];
            }
        }
        return null;
    }

    /**
     * Mutates cells and count, so the caller must hold the write lock; index must be non-negative,
     * since unlike peekCell there is no guard.
     */
    protected final Cell getOrCreateCell(final int index)
    {
        final int row = index >> SHIFT;
        final int column = index & MASK;

        ensureCapacity(row);
        Cell[] cell = cells[row];
        if (cell == null)
        {
            final int capacity = layout.getSlot();
            // Rows are sized by slot count: 0 or more than 32 gives a full row of 32, and slot 8
            // with column 3 gives a row of 8. With slot 8 and column 10, a warning is logged and a
            // full row is made.
            if (capacity == 0 || capacity > SIZE)
            {
                cell = createCellArray(SIZE);
            }
            else if (column < capacity)
            {
                cell = createCellArray(capacity);
            }
            else
            {
                warnIllegalIndex(index);
                cell = createCellArray(SIZE);
            }
            cells[row] = cell;
        }
        else if (column >= cell.length)
        {
            warnIllegalIndex(index);
            final Cell[] newCell = createCellArray(SIZE);
            System.arraycopy(cell, 0, newCell, 0, cell.length);
            cells[row] = cell = newCell;
        }

        Cell cell2 = cell[column];
        if (cell2 == null)
        {
            cell[column] = cell2 = createCell();
            // Keeps count at the highest index plus one; filling a gap below it leaves count as
            // is.
            if (index + 1 >= count)
            {
                count = index + 1;
            }
        }

        return cell2;
    }

    /**
     * Private, so it is separate from IndexedMonitor's public ensureCapacity. It grows the row
     * array to initialRows the first time and doubles after that: with 4 rows and row 9 requested,
     * the length goes 4, 8, 16.
     */
    private final void ensureCapacity(final int index)
    {
        final int length = cells.length;
        if (index >= length)
        {
            int newLength = length == 0 ? initialRows : (length << 1);
            while (index >= newLength)
            {
                newLength <<= 1;
            }

            final Cell[][] newCells = createCellMatrix(newLength);
            if (length > 0)
            {
                System.arraycopy(cells, 0, newCells, 0, length);
            }
            cells = newCells;
        }
    }

    // abstract factory methods

    protected abstract Cell createCell();

    protected abstract Cell[] createCellArray(final int length);

    /**
     * Must accept 0, which the constructor passes for the empty starting table.
     */
    protected abstract Cell[][] createCellMatrix(final int rows);

    // other methods

    protected void describe(final StringBuilder builder)
    {
        builder.append(network.getName());
        builder.append(" : ");
        builder.append(kind);

        final ReentrantReadWriteLock.ReadLock readLock = readLock();
        try
        {
            final int numCells = count;
            for (int i = 0; i < numCells; i++)
            {
                final Cell cell = peekCell(i);
                if (cell != null)
                {
                    builder.append('\n');
                    builder.append(offset + i);
                    builder.append(". ");
                    cell.describe(builder);
                }
            }
        }
        finally
        {
            readLock.unlock();
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        describe(builder);
        return builder.toString();
    }

    // helper methods

    private static void warnIllegalIndex(final int index)
    {
        if (LOG.isLoggable(Level.WARNING))
        {
            LOG.warning("Illegal index " + index + " used in monitor");
        }
    }
}
