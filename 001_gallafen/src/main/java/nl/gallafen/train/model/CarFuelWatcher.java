/*
 * Listens to one car's fuel events and tells a CarHandler when the level first falls to or below
 * the limit held in a CarFuelLevel, while matches answers the same test on demand. attach and
 * detach register and unregister the watcher on the level's car, and do nothing when there is no
 * car.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.listener2.AbstractLocationAdapter;

final class CarFuelWatcher extends AbstractLocationAdapter
implements CarHandle {

	final CarFuelLevel fuel;
	private final CarHandler listener;

	public CarFuelWatcher(CarFuelLevel l, CarHandler t) {
		fuel = l;
		listener = t;
	}

	protected final void notifyFuelLow(Accessory2 car) {
		listener.onMatch(this, car);
	}

	@Override
	public void attach() {
		Accessory2 car = fuel.getCar();
		if (car != null)
			car.addListener(this);
	}

	@Override
	public void detach() {
		Accessory2 car = fuel.getCar();
		if (car != null)
			car.removeListener(this);
	}

	@Override
	public void onCarChanged(Accessory2 car,
			LocationEvent event, Object data) {
		// Ignores events for other cars and other event kinds; data is cast as the car's previous
		// FuelState.
		if (event == LocationEvent.FUEL && car == fuel.getCar()) {
			FuelState newState = car.getFuelState();
			if (newState.hasLevel()) {
				final int limit = fuel.getFuel().getLevel();
				// With a limit of 20, a drop from 25 to 18 reports once, but a later drop from 18
				// to 12 does not, because the old level was already at or below the limit.
				if (newState.getLevel() <= limit) {
					final FuelState oldState = (FuelState) data;
					// Report only the change to low fuel
					if (oldState == null || oldState.getLevel() > limit)
						notifyFuelLow(car);
				}
			}
		}
	}

	@Override
	public boolean matches(CarContext cc) {
		// The level's own car is used first; only without one is the car looked up in the context,
		// and finding no car gives false.
		Accessory2 car = fuel.getCar();
		if (car != null)
			return hasEnoughFuel(car);
		car = (Accessory2) cc.lookup(Accessory2.class);
		return car != null && hasEnoughFuel(car);
	}

	/**
	 * True when the state has a level at or below the limit; false when the state has no level at
	 * all.
	 */
	private boolean hasEnoughFuel(Accessory2 car) {
		FuelState newState = car.getFuelState();
		if (newState.hasLevel()) {
			final int limit = fuel.getFuel().getLevel();
			return newState.getLevel() <= limit;
		}
		return false;
	}

	/**
	 * Bridges the generic event callback; src and probe must be a car and a LocationEvent, or the
	 * casts fail.
	 */
	@Override
	public void onEvent(Item2 src, PropertyKind probe, Object data) {
		onCarChanged((Accessory2) src, (LocationEvent) probe, data);
	}
}
