/*
 * Three Listener callbacks for a Switchable's create, start and stop, each also given an
 * ImmutableList of components. VehicleListenerAdapter implements all three as no-ops.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.listener2.Listener;

public interface VehicleLifecycleListener extends Listener {
	void onVehicleCreate(
			Switchable vehicle, ImmutableList components);

	void onVehicleStart(Switchable vehicle,
			ImmutableList components);

	void onVehicleStop(Switchable vehicle,
			ImmutableList components);

}
