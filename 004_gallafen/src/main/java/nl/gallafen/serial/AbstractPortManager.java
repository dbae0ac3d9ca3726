/*
 * Holds the fixed set of port types a manager accepts, built once from the constructor's
 * arguments, and answers membership checks against it.
 */
package nl.gallafen.serial;

import nl.gallafen.common.ImmutableSet;

public abstract class AbstractPortManager implements PortManager
{
	private final ImmutableSet supportedTypes;

	protected AbstractPortManager(PortType... types)
	{
		supportedTypes = ImmutableSet.ofArray(types);
	}

	public ImmutableSet getSupportedTypes() {
		return supportedTypes;
	}

	public boolean supportsType(PortType type)
	{
		return supportedTypes.contains(type);
	}

}
