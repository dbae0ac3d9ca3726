package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Turnout;

/**
 * Shows the turnout that controls the lanes of a vehicle.
 */
public final class AccessoryColumn extends ValueColumn<ControlledVehicle> {

    public AccessoryColumn(boolean visible) {
        super("accessory", visible);
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        // Without lanes or a controlling turnout the cell shows nothing.
        final Turnout turnout = vehicle.getBrake() != null ? vehicle.getTurnout() : null;
        setText(turnout != null ? turnout.getName() : null);
    }
}
