package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.listener2.Listener;

/**
 * The texts of the layout as the text editor tab lists them: all items, and the listeners that
 * follow their changes.
 */
public interface TextModel {

	/**
	 * @return all texts, in their order.
	 */
	Collection getItems();

	void addListener(Listener listener);

	void removeListener(Listener listener);
}
