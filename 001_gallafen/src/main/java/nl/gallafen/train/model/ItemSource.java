package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ItemListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds items and tells its listeners when an item enters, leaves or changes.
 */
public interface ItemSource {

	void addListener(ItemListener listener);

	void removeListener(ItemListener listener);

	ImmutableList getItems();
}
