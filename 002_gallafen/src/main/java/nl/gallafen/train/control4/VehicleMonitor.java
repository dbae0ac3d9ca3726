/*
 * IndexedMonitor for vehicles: it supplies the VEHICLES kind used to resolve its identifier,
 * creates VehicleCell cells, rows and tables, and reports each cell change to its listeners.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.MonitorListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.RouteIndexed;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;

public final class VehicleMonitor extends IndexedMonitor implements RouteIndexed
{
    /**
     * Returned for a zero-row table, so the constructor's empty table allocates nothing; a
     * zero-length array has no slots that could be changed through sharing.
     */
    private static final VehicleCell[][] EMPTY_CELLS = new VehicleCell[0][];

    public VehicleMonitor(final Controller network, final TrainDescriptor metadata, final Grouping block, final int initialIndex)
    {
        super(network, metadata, block, initialIndex);
    }

    // inherited methods

    @Override
    public ControlType getMonitorKind()
    {
        return ControlType.VEHICLES;
    }

    // overriding methods

    @Override
    protected VehicleCell createCell()
    {
        return new VehicleCell();
    }
    
    @Override
    protected void fireCellChanged(final int index)
    {
        // Every listener is cast to MonitorListener, so only such listeners may be added to this
        // monitor.
        forEachListener((Consumer<MonitorListener>) listener -> listener.onCellChanged(this, index));
    }
    
    @Override
    protected VehicleCell[] createCellArray(final int length)
    {
        return new VehicleCell[length];
    }
    
    @Override
    protected VehicleCell[][] createCellMatrix(final int rows)
    {
        // Rows are left null here; Monitor creates each one only when a cell in it is first
        // written.
        return rows == 0 ? EMPTY_CELLS : new VehicleCell[rows][];
    }
}
