package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Watches one condition while it is active and tells its {@link Callback}
 * when the condition is met.
 */
public interface Subscriber {
	/**
	 * Starts watching.
	 */
	void activate();

	/**
	 * Stops watching.
	 */
	void deactivate();

	/**
	 * @return true when the condition holds for the query.
	 */
	boolean accepts(Query query);

	/**
	 * Forgets what was seen so far. Subscribers that keep nothing between
	 * events have nothing to forget.
	 */
	default void reset() {
	}

	/**
	 * @return the item that last met the condition; null for subscribers
	 *         that keep no item.
	 */
	default ResourceItem getItem() {
		return null;
	}
}
