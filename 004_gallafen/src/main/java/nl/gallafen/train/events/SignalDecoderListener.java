/*
 * VehicleManager-level events: a vehicle being added or removed, the manager as a whole changing,
 * and the property change of one vehicle.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.model.VehicleProperty;

public interface SignalDecoderListener extends Listener {

    void onVehicleAdded(VehicleManager manager, Vehicle vehicle);

    void onVehicleRemoved(VehicleManager manager, Vehicle vehicle);

    void onManagerChanged(VehicleManager manager);

    void onVehiclePropertyChanged(VehicleManager manager, Vehicle vehicle, VehicleProperty property, Object value);

}
