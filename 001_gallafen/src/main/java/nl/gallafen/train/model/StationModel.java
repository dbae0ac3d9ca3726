package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;

/**
 * The stations of the layout as the station editor tab lists them: all items, and the listeners that
 * follow their changes.
 */
public interface StationModel {

	/**
	 * @return all stations, in their order.
	 */
	Collection getItems();

	void addListener(Listener listener);

	void removeListener(Listener listener);
}
