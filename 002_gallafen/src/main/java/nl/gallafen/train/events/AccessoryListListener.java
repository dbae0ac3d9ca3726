package nl.gallafen.train.events;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.AccessoryProperty;

/**
 * Callback of an accessory list: accessories were added, removed or changed.
 */
public interface AccessoryListListener {
	void accessoryAdded(AccessoryFactory list, Accessory accessory);

	void accessoryRemoved(AccessoryFactory list, Accessory accessory);

	/**
	 * The list changed as a whole.
	 */
	void accessoriesChanged(AccessoryFactory list);

	/**
	 * A property of the accessory's definition changed to the given value.
	 */
	void accessoryChanged(AccessoryFactory list, Accessory accessory, AccessoryProperty property, Object value);
}
