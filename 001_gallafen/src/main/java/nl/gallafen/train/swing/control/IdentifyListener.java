package nl.gallafen.train.swing.control;

import nl.gallafen.train.model.DeviceAddress;

/**
 * Receives the identify button state for a device.
 *
 */
public interface IdentifyListener {

	/**
	 * Reports the identify button state for a device address.
	 *
	 * @param address Device address
	 * @param identifying true if identify button is active
	 */
	void indentify(DeviceAddress address, boolean identifying);
}
