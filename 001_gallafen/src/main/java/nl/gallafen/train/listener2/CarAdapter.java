/*
 * Empty implementation of every CarListener callback, so a subclass overrides only the Car events
 * it handles. It also adds four empty hooks keyed by Vehicle, declared without @Override, for
 * property changes, tracks added or removed and vehicle changes.
 */
package nl.gallafen.train.listener2;

import java.io.IOException;

import nl.gallafen.train.control.DeviceProperty;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.control.TrackEvent;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Vehicle;

public abstract class CarAdapter
implements CarListener
{
	@Override
	public void onStart(Car c, Track t) {}

	@Override
	public void onStop(Car c, Track t) {}

	@Override
	public void onEvent(Car c) {}

	@Override
	public void onEvent(Car c, Track t, TrackEvent e, Object o) {}

	@Override
	public void onPause(Car c, Track t) {}

	@Override
	public void onError(Car c, Track t, IOException e) {}

	@Override
	public void onDirectionChanged(Car c, Track t, DeviceAddress address, boolean i) {}

	@Override
	public void onSpeedChanged(Car c, Track t, int speed) {}

	/**
	 * Like the Car callbacks above, these Vehicle-keyed hooks do nothing until a subclass
	 * overrides them.
	 */
	public void propertyChanged(Vehicle v, Track t, DeviceProperty p, Object o) {}

	public void trackAdded(Vehicle v, Track t) {}

	public void trackRemoved(Vehicle v, Track t) {}

	public void vehicleChanged(Vehicle v) {}
}
