/*
 * AddressFormat that names an address as its module in hex plus its offset, by delegating to
 * Cs88Device.formatAddress.
 */
package nl.gallafen.train.control.p50;

import nl.gallafen.train.control.AddressFormat;
import nl.gallafen.train.model.DeviceAddress;

final class Cs88AddressNamer extends AddressFormat
{
	// ==============================================================
	// String Representation
	// ==============================================================

	@Override
	public String nameOf(DeviceAddress address)
	{
		return Cs88Device.formatAddress(address);
	}
}
