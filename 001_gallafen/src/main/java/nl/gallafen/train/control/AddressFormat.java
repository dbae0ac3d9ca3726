package nl.gallafen.train.control;

import nl.gallafen.train.model.DeviceAddress;

/**
 * Accessor whose address text comes from its own naming scheme.
 */
public abstract class AddressFormat extends MessageAccessor
{
	public abstract String nameOf(DeviceAddress address);

	@Override
	public String formatAddress(final DeviceAddress address)
	{
		return nameOf(address);
	}
}
