/*
 * Queued command that releases a decoder, carrying the DecoderId to release and an optional extra
 * object, all passed to releaseVehicle. The constructors chain: the one-argument form takes the id
 * from the decoder itself, and the two-argument form passes a null object. Relation comes from the
 * inherited vehicle matches; absorb adds a matching id and ignores the object.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderId;

public final class ReleaseVehicleCommand extends VehicleCommand {
    private final DecoderId id;
    private final Object object;

    public ReleaseVehicleCommand(final Decoder vehicle) {
        this(vehicle, vehicle.getId());
    }

    public ReleaseVehicleCommand(final Decoder vehicle, final DecoderId id) {
        // A null object is allowed here; describe skips it.
        this(vehicle, id, null);
    }

    public ReleaseVehicleCommand(final Decoder vehicle, final DecoderId id,
            final Object object) {
        super(vehicle);
        this.id = id;
        this.object = object;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.releaseVehicle((Decoder) this.vehicleId, this.id, this.object);
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof ReleaseVehicleCommand) {
            final ReleaseVehicleCommand that = (ReleaseVehicleCommand) other;
            return (this.vehicleId == that.vehicleId)
                    && this.id.matches(that.id);
        }
        return false;
    }

    @Override
    public void describe(final StringBuilder sb) {
        super.describe(sb);
        sb.append(", release");
        // The id is printed only when set, and the object by its string form only when it is not
        // null.
        if (this.id.isSet()) {
            sb.append(" id=");
            this.id.appendTo(sb);
        }
        if (this.object != null) {
            sb.append(", object=");
            sb.append(this.object);
        }
    }
}
