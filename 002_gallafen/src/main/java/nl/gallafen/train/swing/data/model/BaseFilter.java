package nl.gallafen.train.swing.data.model;

import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;

/**
 * Decides which items a list model shows, and which changes of an item may change that.
 */
public abstract class BaseFilter {

	/**
	 * @return whether a change of the given state may change whether an item is shown
	 */
	public abstract boolean acceptsState(StateFlags flags);

	/**
	 * @return whether the item is shown
	 */
	public abstract boolean acceptsLocation(Location location);

	/**
	 * @return whether the item with these properties is shown
	 */
	public abstract boolean isAllowed(ElementProperties props);
}
