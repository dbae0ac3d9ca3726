package nl.gallafen.train.input;

import nl.gallafen.train.model.TrackAccessory;

/**
 * Produces the text for an accessory at a given track position.
 */
public interface Formatter
{
	/**
	 * Returns a string representation of the specified accessory information.
	 *
	 * @param accessory Accessory.
	 * @param track Track position.
	 * @return String representation.
	 */
	String format(TrackAccessory accessory, int track);
}
