package nl.gallafen.train.events;

import nl.gallafen.train.control4.VehicleList;

/**
 * Callback of a vehicle list: the vehicles of one index changed.
 */
public interface VehicleListListener {
	void onVehicleChanged(VehicleList list, int index);
}
