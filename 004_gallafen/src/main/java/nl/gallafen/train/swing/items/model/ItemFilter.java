package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * Decides which items an {@link ItemModel} offers.
 */
public abstract class ItemFilter {

	/**
	 * Re-reads whatever the filter compares the items with; called each time the items are
	 * filtered again.
	 */
	protected void update() {
	}

	/**
	 * @return whether a change of the property can change what the filter accepts
	 */
	public abstract boolean acceptsItem(Property property);

	/**
	 * @return whether the item is offered
	 */
	public abstract boolean acceptsItem(Configurable2 item);
}
