/*
 * Queued command that stops one decoder through the visitor's stop. With only the vehicle as data,
 * absorb and the inherited matches both hold for any two stop commands on the same vehicle object.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;

public final class StopCommand extends VehicleCommand {
    public StopCommand(final Decoder vehicle) {
        super(vehicle);
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof StopCommand) {
            final StopCommand that = (StopCommand) other;
            return (this.vehicleId == that.vehicleId);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.stop((Decoder) this.vehicleId);
    }
}
