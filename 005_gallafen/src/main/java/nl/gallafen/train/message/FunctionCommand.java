/*
 * Queued command that turns one numbered function of a decoder on or off through setFunction.
 * Unlike the inherited rule, matches narrows the relation to the same vehicle and the same
 * function number, so commands for different functions of one vehicle stay unrelated. absorb also
 * requires the same on/off state.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;

public final class FunctionCommand extends VehicleCommand {
    private final int function;
    private final boolean state;

    public FunctionCommand(final Decoder vehicle,
            final int function, final boolean state) {
        super(vehicle);
        this.function = function;
        this.state = state;
    }

    public int getFunction() {
        return this.function;
    }

    public boolean getState() {
        return this.state;
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof FunctionCommand) {
            final FunctionCommand that = (FunctionCommand) other;
            return (this.vehicleId == that.vehicleId)
                    && (this.function == that.function)
                    && (this.state == that.state);
        }
        return false;
    }

    @Override
    public boolean matches(final Task other) {
        if (other instanceof FunctionCommand) {
            final FunctionCommand that = (FunctionCommand) other;
            // Example: function 3 on and function 3 off for one vehicle match, but function 3 and
            // function 4 do not.
            return (this.vehicleId == that.vehicleId)
                    && (this.function == that.function);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.setFunction((Decoder) this.vehicleId, this.function,
                this.state);
    }

    @Override
    public final void describe(final StringBuilder sb) {
        super.describe(sb);
        // Produces text such as "Vehicle: name, newFunction(3)=true".
        sb.append(", newFunction(");
        sb.append(this.function);
        sb.append(")=");
        sb.append(this.state);

    }
}
