/*
 * Queued command that programs a register of one decoder directly, addressed by both the vehicle
 * object and a DecoderId, with a ConfigurationAction as the value, forwarded to programVehicle. It
 * overrides the inherited matches: related commands share the vehicle object, a matching id and a
 * matching register, so writes to different registers of one vehicle stay separate. absorb uses
 * the same vehicle and id test but requires equal registers and equal values.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.ConfigurationAction;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderId;
import nl.gallafen.train.model.Register;

public final class VehicleProgrammingCommand extends VehicleCommand {
    private final DecoderId id;
    private final Register register;
    private final ConfigurationAction value;

    public VehicleProgrammingCommand(final Decoder vehicle,
            final DecoderId id, final Register register,
            final ConfigurationAction value) {
        super(vehicle);
        this.id = id;
        this.register = register;
        this.value = value;
    }

    public Register getRegister() {
        return this.register;
    }

    public ConfigurationAction getValue() {
        return this.value;
    }

    @Override
    public final boolean absorb(final Task other) {
        if (other instanceof VehicleProgrammingCommand) {
            final VehicleProgrammingCommand that = (VehicleProgrammingCommand) other;
            // The register uses equals here, while matches uses register.matches; id, register and
            // value must not be null.
            return (this.vehicleId == that.vehicleId)
                    && this.id.matches(that.id)
                    && this.register.equals(that.register)
                    && this.value.equals(that.value);
        }
        return false;
    }

    @Override
    public final boolean matches(final Task other) {
        // Uses instanceof rather than the superclass's exact class test; both give the same result
        // here because this class is final.
        if (other instanceof VehicleProgrammingCommand) {
            final VehicleProgrammingCommand that = (VehicleProgrammingCommand) other;
            return (this.vehicleId == that.vehicleId)
                    && this.id.matches(that.id)
                    && this.register.matches(that.register);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.programVehicle((Decoder) this.vehicleId, this.id,
                this.register, this.value);
    }

    @Override
    public void describe(final StringBuilder sb) {
        super.describe(sb);
        sb.append(", id=");
        this.id.appendTo(sb);
        sb.append(", register=");
        sb.append(this.register);
        sb.append(", value=");
        sb.append(this.value);
    }
}
