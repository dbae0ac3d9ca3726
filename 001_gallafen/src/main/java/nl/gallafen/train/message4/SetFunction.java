/*
 * Carries a function mask for one vehicle, hands it to onMode, and describes it as newFunction.
 */
package nl.gallafen.train.message4;

import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Item;
import nl.gallafen.util.entry.Entry;

public final class SetFunction extends VehicleMessage {

    private final FunctionMask function;
    
    public SetFunction(Item vehicle, FunctionMask function) {
        super(vehicle);
        this.function = function;
    }

    public FunctionMask getFunction() {
        return function;
    }
    
    @Override
    public final boolean matches(Entry w) {
        if (w instanceof SetFunction) {
            SetFunction x = (SetFunction) w;
            // Needs the same vehicle object and an equal mask, so function must not be null;
            // matchesTarget from VehicleMessage needs only the vehicle.
            return vehicle == x.vehicle && function.equals(x.function);
        }
        
        return false;
    }

    @Override
    public void applyTo(Device2 to) {
        to.onMode((Item) vehicle, function);
    }

    @Override
    public final void describe(StringBuilder to) {
        super.describe(to);
        to.append(", newFunction=");
        to.append(function);
    }
}
