package nl.gallafen.train.model;

/**
 * Creates car instances by id, name, type and enabled flag.
 */
public interface CarFactory
extends Identifiable, Describable, ItemCatalog {
	Accessory2 createCar(String id, String name,
			CarType type, boolean enabled);
}
