/*
 * Base for messages about one vehicle: it holds the vehicle and supplies a target test and the
 * text prefix that subclasses extend with their own fields.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

public abstract class VehicleMessage extends AbstractEntry implements Message {

    protected final Labelled vehicle;
    
    public VehicleMessage(Labelled vehicle) {
        this.vehicle = vehicle;
    }

    public final Labelled getVehicle() {
        return vehicle;
    }
    
    @Override
    public boolean matchesTarget(Entry w) {
        // Needs the exact same runtime class, so two different message kinds about one vehicle are
        // never targets of each other; w must not be null.
        if (getClass() == w.getClass()) {
            VehicleMessage x = (VehicleMessage) w;
            return vehicle == x.vehicle;
        }
        
        return false;
    }
    
    @Override
    public void describe(StringBuilder to) {
        // Subclasses append ", key=value" pieces after this prefix.
        to.append("Vehicle: ");
        to.append(vehicle.getName());
    }
}
