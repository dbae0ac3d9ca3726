package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Creates car instances by id, name, type and enabled flag.
 */
public interface CarFactory
extends Identifiable, Describable, ItemCatalog {
	Accessory2 createCar(String id, String name,
			CarType type, boolean enabled);

	/**
	 * @return the cars, as {@link #getItems()}.
	 */
	default ImmutableList items() {
		return getItems();
	}
}
