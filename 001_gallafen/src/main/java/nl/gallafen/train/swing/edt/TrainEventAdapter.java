package nl.gallafen.train.swing.edt;

import java.io.IOException;

import nl.gallafen.train.control.DeviceProperty;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Vehicle;

/**
 * Base of the listeners that follow the vehicles and their tracks: every callback does nothing,
 * so a view overrides only the ones it needs.
 */
public abstract class TrainEventAdapter {

	public void vehicleChanged(final Vehicle car) {
	}

	public void trackAdded(final Vehicle car, final Track track) {
	}

	public void trackRemoved(final Vehicle car, final Track track) {
	}

	public void trackChanged(final Track track) {
	}

	public void propertyChanged(final Vehicle car, final Track track, final DeviceProperty property) {
	}

	public void trackFailed(final Track track, final IOException e) {
	}

	/**
	 * A device at the address was called to identify itself, or the call ended.
	 */
	public void identificationChanged(final Track track, final DeviceAddress address, final boolean called) {
	}
}
