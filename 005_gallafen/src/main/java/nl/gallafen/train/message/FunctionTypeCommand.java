/*
 * Queued command that assigns a FunctionType to one decoder and passes it to setFunctionType. It
 * relies on the inherited matches, so any two function type commands for the same vehicle object
 * are related, whatever their type.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.FunctionType;

public final class FunctionTypeCommand extends VehicleCommand {
    private final FunctionType functionType;

    public FunctionTypeCommand(final Decoder vehicle, final FunctionType functionType) {
        super(vehicle);
        this.functionType = functionType;
    }

    public FunctionType getFunctionType() {
        return this.functionType;
    }

    @Override
    public final boolean absorb(final Task other) {
        if (other instanceof FunctionTypeCommand) {
            final FunctionTypeCommand that = (FunctionTypeCommand) other;
            // The function type is compared with equals and must not be null; vehicles are
            // compared by identity.
            return (this.vehicleId == that.vehicleId)
                    && (this.functionType.equals(that.functionType));
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.setFunctionType((Decoder) this.vehicleId, this.functionType);
    }

    @Override
    public final void describe(final StringBuilder sb) {
        // The type text comes from its string form and follows the vehicle name.
        super.describe(sb);
        sb.append(", newFunction=");
        sb.append(this.functionType);
    }
}
