/*
 * Passes a vehicle with its old train system and old device address to onRouteAdded, and describes
 * them as a hand-over.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.TrainSystem;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Item;
import nl.gallafen.util.entry.Entry;

public final class HandOver extends VehicleMessage {
    private final TrainSystem oldInterface;
    private final DeviceAddress oldId;

    public HandOver(Item vehicle, TrainSystem oldInterface, DeviceAddress oldId) {
        super(vehicle);
        this.oldInterface = oldInterface;
        this.oldId = oldId;
    }

    @Override
    public boolean matches(Entry w) {
        // Any two hand-overs of the same vehicle object match, whatever their old interface or id.
        if (w instanceof HandOver) {
            HandOver x = (HandOver) w;
            return vehicle == x.vehicle;
        }

        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onRouteAdded((Item) vehicle, oldInterface, oldId);
    }

    @Override
    public final void describe(StringBuilder to) {
        super.describe(to);
        to.append(", handOverVehicle");
        // A null old interface is skipped; oldId is used without a null check, so it must not be
        // null.
        if (oldInterface != null) {
            to.append(" oldIntf=");
            to.append(oldInterface.getLabel());
        }
        if (oldId.isValid()) {
            to.append(", oldId=");
            oldId.appendTo(to);
        }
    }
}
