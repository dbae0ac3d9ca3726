/*
 * No-op SignalDecoderAdapter for vehicles. Generic events are cast to Vehicle: onEventWith goes to
 * onVehiclePropertyChanged, and onEvent goes to onVehicleChanged.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;

public class AbstractSignalListener implements SignalDecoderAdapter {

    public AbstractSignalListener() {
    }

    @Override
    public void onVehiclePropertyChanged(Vehicle vehicle, VehicleProperty property, Object value) {
    }

    public void onVehicleChanged(Vehicle vehicle) {
    }


    @Override
    public void onEventWith(Configurable2 source, Property property, Object value) {
        // The casts require a Vehicle source and a VehicleProperty property, or ClassCastException
        // is thrown.
        onVehiclePropertyChanged((Vehicle) source, (VehicleProperty) property, value);
    }

    @Override
    public void onEvent(Configurable2 source) {
        onVehicleChanged((Vehicle) source);
    }


}
