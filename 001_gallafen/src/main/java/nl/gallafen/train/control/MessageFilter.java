package nl.gallafen.train.control;

import nl.gallafen.train.model.DeviceAddress;

/**
 * Decides, for a command station, which addresses take the alternative (extended) codes of its
 * protocol.
 */
public interface MessageFilter
{
	/**
	 * @return whether a vehicle at the given address is driven with the extended codes
	 */
	boolean matchesVehicle(DeviceAddress address);

	/**
	 * @return whether an accessory at the given address is switched with the extended codes
	 */
	boolean matchesAccessory(DeviceAddress address);

	/**
	 * @return whether addresses of the given kind may be used
	 */
	boolean allows(DeviceAddress address);

	/**
	 * @return whether long addresses of the given kind may be used
	 */
	boolean isLongAddressAllowed(DeviceAddress address);
}
