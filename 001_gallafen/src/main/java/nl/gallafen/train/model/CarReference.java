/*
 * Single-car ItemList that keeps a car's location reference together with a ReferenceKind. The
 * factories turn a null car into the shared empty list, except that ofCarAndKind returns the noCar
 * marker when the kind allows having no car. Iteration yields nothing, because iterator is empty
 * and forEach does nothing.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import nl.gallafen.util.EmptyIterators;
import nl.gallafen.util.ItemRef;

public final class CarReference implements ItemList {

	/**
	 * Marks a deliberate absence of a car; its ref is an empty Accessory2 ref.
	 */
	public static final CarReference noCar = new CarReference(null, ReferenceKind.MANUAL);

	public static ItemList ofCar(Accessory2 car) {
		if (car != null)
			return new CarReference(car, ReferenceKind.DEFAULT);
		return ItemList.EMPTY;
	}

	public static ItemList ofCarAndKind(Accessory2 car, ReferenceKind kind) {
		if (car != null)
			return new CarReference(car, kind);
		if (kind.allowsNoCar())
			return noCar;
		return ItemList.EMPTY;
	}

	public static ItemList ofFeedbackCar(Accessory2 car) {
		if (car != null)
			return new CarReference(car, ReferenceKind.FEEDBACK);
		return ItemList.EMPTY;
	}

	private final ItemRef carRef;
	private final ReferenceKind kind;

	/**
	 * A null car gets an empty ref typed to Accessory2 instead of null, so carRef is set even when
	 * there is no car.
	 */
	private CarReference(Accessory2 car, ReferenceKind type) {
		carRef = car != null ? car.getLocationRef() :
				ItemRef.empty(Accessory2.class);
		kind = type;
	}

	@Override
	public VehicleClass getType() {
		return VehicleClass.CAR;
	}

	public Accessory2 getCar() {
		return (Accessory2) carRef.get();
	}

	public String getCarName() {
		Accessory2 car = getCar();
		return car != null ? car.getName() : null;
	}

	@Override
	public boolean isEmpty() {
		// Only the noCar instance counts as empty; a reference whose ref resolves to no car is not
		// empty, and getSize gives 1 for it.
		return this == noCar;
	}

	@Override
	public int getSize() {
		return isEmpty() ? 0 : 1;
	}

	@Override
	public Iterator iterator() {
		return EmptyIterators.empty();
	}

	@Override
	public void forEach(Consumer c) {
	}

	@Override
	public ItemList getElement(int index) {
		return this;
	}

	@Override
	public ItemList getElementAt(int index, VehicleInfo vi) {
		return ItemLists.create(index, vi);
	}

	public ReferenceKind getKind() {
		return kind;
	}

	@Override
	public int hashCode() {
		// Combines the kind code with the ref's hash; equal references share both, because equals
		// requires the same kind and the same ref object.
		return kind.getCode() ^ carRef.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = isSameAs((CarReference) obj);
		else result = false;
		return result;
	}

	public boolean isSameAs(CarReference carRef2) {
		// The ItemRef objects are compared by identity, so two references to one car are equal
		// only when they hold the same ref instance.
		return kind == carRef2.kind
				&& carRef == carRef2.carRef;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		final Accessory2 car = getCar();
		if (car != null) {
			builder.append("Car name=");
			builder.append(car.getName());
			builder.append(", type=");
			builder.append(kind);
		} else builder.append("No car");
		return builder.toString();
	}
}
