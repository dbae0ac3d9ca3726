package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.routing.StatusMessage;

/**
 * Shows the status message of a vehicle.
 */
public final class StatusColumn extends ValueColumn<ControlledVehicle> {

    public StatusColumn(boolean visible) {
        super("item.status", visible);
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        // A vehicle without a message shows nothing.
        final StatusMessage message = vehicle.getStatusMessage();
        setText(message != null ? message.getText() : null);
    }
}
