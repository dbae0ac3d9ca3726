package nl.gallafen.train.control;

import nl.gallafen.train.model.DeviceAddress;

/**
 * Describes the devices an interface reaches for one type of control.
 */
public interface ProtocolHandler
{
	MessageAccessor getFormat();

	/**
	 * The text shown for an address.
	 */
	String describe(DeviceAddress address);

	boolean isSupported();
}
