package nl.gallafen.train.model;

/**
 * Signal type that exposes an accessory state
 */
public interface LayoutItem extends Signal {
	/**
	 * Answer the current accessory state of the item
	 */
	AccessoryColor getType3();
}
