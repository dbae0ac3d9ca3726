/*
 * Supplies a vehicle control column whose value is the vehicle's control type. The inherited
 * controlOf hook casts the given SpeedDevice to ControlledVehicle and reads getControlType, so
 * only vehicles may reach it.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.cell.VehicleControlCell;

class ItemSortAdapter extends VehicleControlCell
{
    final ItemListPanel owner;

    ItemSortAdapter(ItemListPanel owner, boolean active)
    {
        super(active);
        this.owner = owner;
    }

    protected ControlType2 sortKeyOf(ControlledVehicle item)
    {
        return item.getControlType();
    }

    @Override
    protected ControlType2 controlOf(SpeedDevice sortKey)
    {
        return sortKeyOf((ControlledVehicle) sortKey);
    }
}
