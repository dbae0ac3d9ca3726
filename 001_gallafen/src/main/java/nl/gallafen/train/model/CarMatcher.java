/*
 * Car condition that holds only a car. The CarFilter made by createFilter matches a context whose
 * looked-up car is that same object.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;

public final class CarMatcher extends CarElement {

	public CarMatcher(Accessory2 car) {
		super(car);
	}

	@Override
	public Kind getType() {
		return Kind.CAR;
	}

	@Override
	public Category getCategory() {
		return Category.CAR;
	}

	@Override
	public ElementSubject getPlacement() {
		return null;
	}

	/**
	 * Valid only when a car is set; it is never counted as owned and has no placement.
	 */
	@Override
	public boolean isValid() {
		return getElement() != null;
	}

	@Override
	public boolean isOwned() {
		return false;
	}

	public Accessory2 getCar() {
		return (Accessory2) getElement();
	}

	@Override
	public boolean equals(Object obj) {
		final boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = equalsElement((CarMatcher) obj);
		else result = false;
		return result;
	}

	@Override
	public String toString() {
		return "Car " + getElementName();
	}

	/**
	 * Compares by identity, so a context with no car matches only when this matcher has no car
	 * either.
	 */
	private boolean matchesCar(CarContext cc) {
		return cc.lookup(Accessory2.class) == getCar();
	}

	public CarFilter createFilter(CarHandler h) {
		return new CarFilter(h, (Predicate<CarContext>) this::matchesCar);
	}

	@Override
	public CarHandle createCarHandle(CarHandler h) {
		return createFilter(h);
	}
}
