package nl.gallafen.train.swing.lists.model;

import nl.gallafen.train.model.ListEntry;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.ResourceItem;

/**
 * A filter of the items a filtered list shows: which items pass, and which property changes of an
 * item may change that.
 */
public abstract class AbstractFilter {

	/**
	 * Whether a change of the given property of an item may change whether the item passes.
	 */
	public abstract boolean isAllowedState(StateFlags property);

	/**
	 * Whether the list entry passes the filter.
	 */
	public abstract boolean isAllowedItem(ListEntry entry);

	/**
	 * Whether the item passes the filter.
	 */
	public abstract boolean isAllowed(ResourceItem element);
}
