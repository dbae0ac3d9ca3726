package nl.gallafen.train.events;

import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

/**
 * No-op VehicleLifecycleListener so subclasses override only the lifecycle events they need.
 */
public class VehicleListenerAdapter implements VehicleLifecycleListener {
	@Override
	public void onVehicleCreate(Switchable vehicle,
			ImmutableList components) {
	}

	@Override
	public void onVehicleStart(Switchable vehicle,
			ImmutableList components) {
	}

	@Override
	public void onVehicleStop(Switchable vehicle,
			ImmutableList components) {
	}

}
