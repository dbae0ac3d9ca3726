/*
 * Queued command that sets the running direction of one decoder through the visitor's
 * setDirection. The inherited matches relates any two direction commands for the same vehicle
 * object, and duplicates also need the identical Direction instance.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;

public final class DirectionCommand extends VehicleCommand {
    private final Direction direction;

    public DirectionCommand(final Decoder vehicle,
            final Direction direction) {
        super(vehicle);
        this.direction = direction;
    }

    public Direction getDirection() {
        return this.direction;
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof DirectionCommand) {
            final DirectionCommand that = (DirectionCommand) other;
            return (this.vehicleId == that.vehicleId)
                    && (this.direction == that.direction);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        // The cast to Decoder holds since the constructor only accepts a Decoder.
        visitor.setDirection((Decoder) this.vehicleId,
                this.direction);
    }

    @Override
    public void describe(final StringBuilder sb) {
        super.describe(sb);
        // An unknown direction adds nothing after the vehicle name; the direction must not be
        // null.
        if (this.direction.isKnown()) {
            sb.append(", direction=");
            sb.append(this.direction);
        }
    }
}
