package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Turnout;

/**
 * Shows the lane a vehicle holds reserved.
 */
public final class LockColumn extends ValueColumn<ControlledVehicle> {

    public LockColumn(boolean visible) {
        super("item.lock", visible);
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        // Without lanes or a reserved lane the cell shows nothing.
        final LaneControl lanes = vehicle.getBrake();
        final Turnout reserved = lanes != null ? lanes.getReservedLane() : null;
        setText(reserved != null ? reserved.getName() : null);
    }
}
