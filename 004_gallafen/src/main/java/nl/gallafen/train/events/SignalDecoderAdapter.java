/*
 * Handler2 callback for the property change of a single Vehicle.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;

public interface SignalDecoderAdapter extends Handler2 {

    void onVehiclePropertyChanged(Vehicle vehicle, VehicleProperty property, Object value);

}
