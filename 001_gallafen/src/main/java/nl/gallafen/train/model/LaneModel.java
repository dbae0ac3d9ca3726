package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;

/**
 * The lanes of the layout as the lane editor tab lists them: all items, and the listeners that
 * follow their changes.
 */
public interface LaneModel {

	/**
	 * @return all lanes, in their order.
	 */
	Collection getItems();

	void addListener(Listener listener);

	void removeListener(Listener listener);
}
