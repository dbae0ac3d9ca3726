/*
 * Abstract base for queued commands aimed at one vehicle. It stores the vehicle, relates commands
 * of the same concrete class for the same vehicle object, and starts each description with the
 * vehicle name.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.Command;
import nl.gallafen.train.model.Vehicle;

public abstract class VehicleCommand extends AbstractQueueItem implements Command {
    protected final Vehicle vehicleId;

    public VehicleCommand(final Vehicle vehicleId) {
        this.vehicleId = vehicleId;
    }

    public final Vehicle getVehicleId() {
        return this.vehicleId;
    }

    @Override
    public boolean matches(final Task other) {
        // The exact class comparison keeps a StopCommand from matching a DirectionCommand for the
        // same vehicle; other must not be null.
        if (this.getClass() == other.getClass()) {
            final VehicleCommand that = (VehicleCommand) other;
            return (this.vehicleId == that.vehicleId);
        }
        return false;
    }

    @Override
    public void describe(final StringBuilder sb) {
        sb.append("Vehicle: ");
        sb.append(this.vehicleId.getName());
    }
}
