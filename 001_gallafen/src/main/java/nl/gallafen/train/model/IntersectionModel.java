package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;

/**
 * The intersections of the layout as the intersection editor tab lists them: all items, and the listeners that
 * follow their changes.
 */
public interface IntersectionModel {

	/**
	 * @return all intersections, in their order.
	 */
	Collection getItems();

	void addListener(Listener listener);

	void removeListener(Listener listener);
}
