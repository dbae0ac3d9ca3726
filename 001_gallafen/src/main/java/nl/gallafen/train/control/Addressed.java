package nl.gallafen.train.control;

import nl.gallafen.train.model.decoder.Accessory;

/**
 * Something a command station reports at an address, together with the accessory it came from.
 */
public interface Addressed
{
	/**
	 * @return the address it is reported at
	 */
	int getAddress();

	/**
	 * @return the accessory it came from
	 */
	Accessory getSource();
}
