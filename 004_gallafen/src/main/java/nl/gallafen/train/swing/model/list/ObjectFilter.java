package nl.gallafen.train.swing.model.list;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.swing.items.model.ItemFilter;

/**
 * Filter of a list of objects: it tells which property changes can change what it accepts, and
 * which objects it accepts.
 */
public abstract class ObjectFilter extends ItemFilter {

	/**
	 * @return whether a change of the property can change what the filter accepts
	 */
	public abstract boolean isRelevant(Property property);

	/**
	 * @return whether the object is accepted
	 */
	public abstract boolean matches(Configurable2 object);

	@Override
	public boolean acceptsItem(Property property) {
		return isRelevant(property);
	}

	@Override
	public boolean acceptsItem(Configurable2 item) {
		return matches(item);
	}
}
