package nl.gallafen.train.swing.listing.model;

import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;

/**
 * Decides which items an item list model shows, and which changes of an item do not matter to
 * that.
 */
public abstract class ItemFilter {

	/**
	 * @return whether a change of the given state is of no concern to the list
	 */
	public abstract boolean isExcluded(StateFlags flags);

	/**
	 * @return whether the item is shown
	 */
	public abstract boolean accepts(Location item);

	/**
	 * @return whether the item with these properties is shown
	 */
	public abstract boolean isAllowed(ElementProperties props);
}
