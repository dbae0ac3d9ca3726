package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.SwitchingRoute;

/**
 * Told when a property of an item in the list changes.
 */
public interface RouteTableListener {

	/**
	 * @param list the list that holds the item
	 * @param item the changed item
	 * @param property the property that changed
	 */
	void propertyChanged(RouteFactory list, SwitchingRoute item, RouteProperty property);
}
