/*
 * Receives status events from one row's vehicle and turns them into row refreshes, a turnout
 * update, or a refresh of all rows. A change of the ACTIVE property refreshes every row of the
 * panel later on the Swing event thread. Other property changes refresh only this row. A
 * lane-control flag re-reads the turnout under the vehicle's brake. Start events and disposal do
 * nothing.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.StatusAdapter;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.ControlledVehicle;

class RowItemListener extends StatusAdapter
{
    final ItemListPanel owner;
    final ItemRow row;

    RowItemListener(ItemRow row, ItemListPanel owner)
    {
        this.row = row;
        this.owner = owner;
    }

    public void onStatusIgnored(ControlledVehicle item)
    {
        ;
    }

    @Override
    public void onStatusUpdate(ControlledVehicle item)
    {
        // Updates for other vehicles are ignored.
        if (row.matches(item))
        {
            onStatusChanged(item);
        }
    }

    @Override
    public void onStatusFlag(ControlledVehicle item, LaneControl status)
    {
        // The status argument is not used; the turnout is read again from the vehicle.
        row.setSelected(item.getBrake().getLaneControl());
    }

    @Override
    public void onStatusDetail(ControlledVehicle item, CarProperty property, Object value)
    {
        if (property == CarProperty.ACTIVE)
        {
            // The refresh of all rows is queued with invokeLater rather than run inside this
            // callback.
            SwingUtil.invokeLater(() -> row.owner.refreshRows());
        }
        else
        {
            row.refresh();
        }
    }

    @Override
    public void onStatusEvent(ControlledVehicle item, InfoKind message, Object value)
    {
        row.refresh();
    }

    @Override
    public final void onStatusChanged(ControlledVehicle item)
    {
        row.refresh();
    }

    @Override
    public void valueChanged(Configurable item, StateFlags property, Object value)
    {
        // Generic property changes are cast to the vehicle types and handled like onStatusDetail,
        // so the property must be a CarProperty.
        onStatusDetail((ControlledVehicle)item, (CarProperty) property, value);
    }

    @Override
    public void onStatusStart(ControlledVehicle item)
    {
        onStatusIgnored(item);
    }

    @Override
    public void disposed(Configurable item)
    {
        // The row is removed by its panel when the vehicle leaves the list.
    }
}
