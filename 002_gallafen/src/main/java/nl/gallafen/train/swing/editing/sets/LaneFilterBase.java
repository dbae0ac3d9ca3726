package nl.gallafen.train.swing.editing.sets;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateFlags;

/**
 * Filter of a lane list: which properties are shown, and which cars may be chosen.
 */
public abstract class LaneFilterBase {

	/**
	 * @param item a property
	 * @return true when the property is shown
	 */
	public abstract boolean accepts(StateFlags item);

	/**
	 * @param indicator a car in the list
	 * @return true when the car may be chosen
	 */
	public abstract boolean accepts(Location indicator);

	/**
	 * @param indicator a car made by the car factory
	 * @return true when the car may be chosen
	 */
	public abstract boolean isAllowed(Accessory2 indicator);
}
