package nl.gallafen.train.model.accessory;

import nl.gallafen.train.model.CrossingType;

/**
 * A crossing accessory as the layout tree shows it.
 */
public interface Crossing {

	/**
	 * @return the name the crossing is shown by
	 */
	String getDisplayName();

	CrossingType getType();
}
