package nl.gallafen.train.control4;

import nl.gallafen.train.model.ItemListener2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;

/**
 * Listens for point switches caused by a vehicle.
 */
public interface PointListener extends ItemListener2, WagonFactory {

    void onPointSwitched(TrainVehicle vehicle);

    /**
     * Called when a vehicle is deleted; listeners that keep vehicles drop it here.
     */
    default void vehicleDeleted(TrainVehicle vehicle) {
    }

    /**
     * Called when the speed steps and function count of a vehicle change; without other handling
     * the vehicle takes the values itself.
     */
    default void onChanged(TrainVehicle vehicle, int speed, int direction) {
        vehicle.isInRange(speed, direction);
    }
}
