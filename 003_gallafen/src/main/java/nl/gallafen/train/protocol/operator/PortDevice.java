/*
 * Model context for a port-reached device; isExtended is false unless overridden.
 */
package nl.gallafen.train.protocol.operator;

import nl.gallafen.train.accessory.ModelContext;

public interface PortDevice extends ModelContext
{
	public static final int PORT = 0x2B54;

	public default boolean isExtended()
	{
		return false;
	}
}
