package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.SignalBoxDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * Creates car instances by id, name, type and enabled flag.
 */
public interface CarFactory
extends Identifiable, Describable, ItemCatalog, ItemRegistry<SignalBoxDispatch> {
	Accessory2 createCar(String id, String name,
			CarType type, boolean enabled);

	/**
	 * @return the cars, as {@link #getItems()}.
	 */
	@Override
	default ImmutableList getAllItems() {
		return getItems();
	}

	/**
	 * Adds the item when it is a car that is not there yet.
	 */
	@Override
	default boolean tryAdd(Item2 item) {
		return add(item);
	}

	/**
	 * Adds a listener that is passed all cars again each time a car is made, added or removed.
	 */
	void addListener(SignalBoxDispatch listener);

	void removeListener(SignalBoxDispatch listener);
}
