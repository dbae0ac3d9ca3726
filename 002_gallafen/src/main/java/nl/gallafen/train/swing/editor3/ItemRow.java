/*
 * Ties one table row to one vehicle and to the turnout under that vehicle's brake control. It
 * listens to both, so the row redraws when either changes. The turnout reference is guarded by the
 * row's monitor. setSelected moves the listener from the old turnout to the new one and refreshes
 * only on a real change, and dispose removes both listeners.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.EventSource;
import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;

final class ItemRow extends BaseRow<ControlledVehicle> implements Row
{
    /**
     * Null when the vehicle has no such turnout. It is read and written only while holding this
     * row's lock.
     */
    private Turnout selected;
    private final StatusListener itemListener;
    private final LaneListener selectionListener;

    final ItemListPanel owner;

    public ItemRow(ItemListPanel owner, ControlledVehicle item, EventSource source)
    {
        super(owner, item, source);

        this.owner = owner;
        itemListener = new RowItemListener(this, owner);
        selectionListener = new RowSelectionListener(this, owner);

        item.addListener(itemListener);

        // Sets the initial turnout. If it is non-null, this also registers the selection listener
        // and refreshes the row.
        setSelected(item.getBrake().getControl());
    }

    @Override
    public void dispose()
    {
        getVehicle().removeListener(itemListener);

        synchronized (this) {
            if (selected != null) {
                selected.removeListener(selectionListener);
                selected = null;
            }
        }
    }

    @Override
    public ControlledVehicle getVehicle()
    {
        return getItem();
    }

    @Override
    public synchronized Turnout getSelected()
    {
        return selected;
    }

    void setSelected(Turnout value)
    {
        boolean changed = false;

        synchronized (this)
        {
            if (this.selected != value)
            {
                if (this.selected != null)
                {
                    this.selected.removeListener(selectionListener);
                }

                this.selected = value;

                if (value != null)
                {
                    value.addListener(selectionListener);
                }

                changed = true;
            }
        }

        // refresh runs outside the lock. Setting the same turnout again, e.g. null to null,
        // returns without refreshing.
        if (changed)
        {
            this.refresh();
        }
    }

}
