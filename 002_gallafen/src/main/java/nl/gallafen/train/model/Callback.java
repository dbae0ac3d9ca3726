package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Receives the items for which a {@link Subscriber} found its condition met.
 */
public interface Callback {
	/**
	 * @param source the subscriber whose condition was met;
	 * @param item   the item that met it, or null.
	 */
	void publish(Subscriber source, ResourceItem item);
}
