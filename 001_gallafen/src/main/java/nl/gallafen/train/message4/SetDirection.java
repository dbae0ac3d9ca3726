/*
 * Carries one vehicle's direction, passes it to onStateChange, and describes it after the vehicle
 * name.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.util.entry.Entry;

public final class SetDirection extends VehicleMessage {
    private final Direction direction;

    public SetDirection(Item vehicle, Direction direction) {
        super(vehicle);
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
    
    @Override
    public boolean matches(Entry w) {
        if (w instanceof SetDirection) {
            SetDirection x = (SetDirection) w;
            // Needs the same vehicle object and the same Direction instance; matchesTarget from
            // VehicleMessage needs only the vehicle, so a differing direction for it is still a
            // target.
            return vehicle == x.vehicle && direction == x.direction;
        }
        
        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onStateChange((Item) vehicle, direction);
    }

    @Override
    public void describe(StringBuilder to) {
        super.describe(to);
        // An unset direction adds nothing to the text.
        if (direction.isSet()) {
            to.append(", direction=");
            to.append(direction);
        }
    }
}
