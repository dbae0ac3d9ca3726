package nl.gallafen.train.events;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;

/**
 * Routes the base vehicle callbacks to no-op typed ones for a ControlledVehicle.
 */
public abstract class StatusListenerBase implements BaseListener {
	public void onStatusCount(ControlledVehicle track, int count) {
	}

	public void onStatusDirection(ControlledVehicle track, Direction2 direction) {
	}

	public void onStatusLevel(ControlledVehicle track, int level) {
	}

	public void onStatusRange(ControlledVehicle track, int min, int max) {
	}

	// Base callbacks are forwarded to the typed ones; they throw ClassCastException unless the
	// source is a ControlledVehicle.
	@Override
	public void onCount(Locomotive source, int count) {
		onStatusCount((ControlledVehicle) source, count);
	}

	@Override
	public void onChange(Locomotive source, Direction2 direction) {
		onStatusDirection((ControlledVehicle) source, direction);
	}

	@Override
	public void onLevel(Locomotive source, int level) {
		onStatusLevel((ControlledVehicle) source, level);
	}

	@Override
	public void onRange(Locomotive source, int min, int max) {
		onStatusRange((ControlledVehicle) source, min, max);
	}

	@Override
	public void onOpen(Locomotive source) {
	}
}
