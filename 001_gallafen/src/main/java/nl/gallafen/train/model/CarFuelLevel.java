/*
 * Car condition that ties a car to a fuel limit; createCarHandle hands both to a CarFuelWatcher
 * that reports when the car's level drops to that limit.
 */
package nl.gallafen.train.model;

public final class CarFuelLevel extends CarElement {

	private final Fuel fuel;

	public CarFuelLevel(Accessory2 car, Fuel f) {
		super(car);
		fuel = f;
	}

	@Override
	public Kind getType() {
		return Kind.CAR;
	}

	@Override
	public Category getCategory() {
		return Category.CAR_FUEL;
	}

	public Fuel getFuel() {
		return fuel;
	}

	@Override
	public boolean isValid() {
		// Always valid, even when no car is set, unlike isOwned below.
		return true;
	}

	@Override
	public boolean isOwned() {
		return getElement() != null;
	}

	public Accessory2 getCar() {
		return (Accessory2) getElement();
	}

	@Override
	public CarHandle createCarHandle(CarHandler t) {
		return new CarFuelWatcher(this, t);
	}

	@Override
	public ElementSubject getPlacement() {
		return getFuel();
	}

	/**
	 * Equality comes from equalsElement alone; the fuel limit is not compared here.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = equalsElement((CarFuelLevel) obj);
		else result = false;
		return result;
	}

	@Override
	public String toString() {
		return "Car '" + getElementName() + "' fuel " + fuel.getLevel() + '%';
	}
}
