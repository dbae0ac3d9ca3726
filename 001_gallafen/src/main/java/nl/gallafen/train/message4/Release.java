/*
 * Passes a vehicle, a device address and an optional object to onValue, and describes them as a
 * release. The shorter constructors chain to the three-argument one and fill in the vehicle's own
 * address and a null object.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Item;
import nl.gallafen.util.entry.Entry;

public final class Release extends VehicleMessage {

    private final DeviceAddress id;

    private final Object object;
    
    public Release(Item vehicle) {
        this(vehicle, vehicle.getDeviceAddress());
    }
    
    public Release(Item vehicle, DeviceAddress id) {
        this(vehicle, id, null);
    }
    
    public Release(Item vehicle, DeviceAddress id, Object object) {
        super(vehicle);
        this.id = id;
        this.object = object;
    }
    
    @Override
    public void applyTo(Device2 to) {
        to.onValue((Item) vehicle, id, object);
    }

    @Override
    public boolean matches(Entry w) {
        if (w instanceof Release) {
            Release x = (Release) w;
            // The object plays no part: the same vehicle object and the same id are enough.
            // matchesTarget from VehicleMessage needs only the vehicle.
            return vehicle == x.vehicle && id.sameAs(x.id);
        }
        
        return false;
    }

    @Override
    public void describe(StringBuilder to) {
        super.describe(to);

        to.append(", release");
        
        // An invalid id and a null object are left out of the text.
        if (id.isValid()) {
            to.append(" id=");
            id.appendTo(to);
        }
        
        if (object != null) {
            to.append(", object=");
            to.append(object);
        }
    }
}
