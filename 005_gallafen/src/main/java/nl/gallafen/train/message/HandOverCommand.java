/*
 * Queued command that hands a decoder over from a previous HardwareInterface and DecoderId,
 * forwarding all three to handOverVehicle. Both absorb and the inherited matches look only at the
 * vehicle object. Two hand-overs for one vehicle therefore count as duplicates even when their old
 * interfaces or ids differ.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.command.HardwareInterface;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderId;

public final class HandOverCommand extends VehicleCommand {
    private final HardwareInterface oldVehicle;
    private final DecoderId oldId;

    public HandOverCommand(final Decoder vehicle,
            final HardwareInterface oldVehicle, final DecoderId oldId) {
        super(vehicle);
        this.oldVehicle = oldVehicle;
        this.oldId = oldId;
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof HandOverCommand) {
            final HandOverCommand that = (HandOverCommand) other;
            return (this.vehicleId == that.vehicleId);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.handOverVehicle((Decoder) this.vehicleId, this.oldVehicle,
                this.oldId);
    }

    @Override
    public final void describe(final StringBuilder sb) {
        super.describe(sb);
        sb.append(", handOverVehicle");
        // The old interface may be null and is then omitted. oldId is used without a null check,
        // so it must not be null, and it is printed only when set.
        if (this.oldVehicle != null) {
            sb.append(" oldIntf=");
            sb.append(this.oldVehicle.getName());
        }
        if (this.oldId.isSet()) {
            sb.append(", oldId=");
            this.oldId.appendTo(sb);
        }
    }
}
