/*
 * Queued command that asks the visitor to initialise one decoder through initVehicle. It carries
 * no data beyond the vehicle, so absorb and the inherited matches both reduce to the same vehicle
 * object, and any two such commands for one vehicle are duplicates.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;

public final class InitVehicleCommand extends VehicleCommand {
    public InitVehicleCommand(final Decoder vehicle) {
        super(vehicle);
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof InitVehicleCommand) {
            final InitVehicleCommand that = (InitVehicleCommand) other;
            return (this.vehicleId == that.vehicleId);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.initVehicle((Decoder) this.vehicleId);
    }

    @Override
    public final void describe(final StringBuilder sb) {
        super.describe(sb);
        sb.append(", initVehicle");
    }
}
