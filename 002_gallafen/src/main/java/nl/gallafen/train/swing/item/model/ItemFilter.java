package nl.gallafen.train.swing.item.model;

import nl.gallafen.train.model.ElementBase;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.StateFlags;

/**
 * Filter of an item list: which elements the list shows, and after which property changes it is
 * applied again.
 */
public abstract class ItemFilter {

	/**
	 * @return true if a change of the property can change what the filter accepts
	 */
	public abstract boolean dependsOn(StateFlags property);

	/**
	 * @return true if the list shows the element
	 */
	public abstract boolean accepts(ElementBase item);

	/**
	 * @return true if the element with these properties may be chosen
	 */
	public abstract boolean isAllowed(ElementProperties item);
}
