/*
 * Holds one loco's address, speed steps, name, protocol, direction, flag set and function ranges,
 * all set once in the constructor. It also turns a bus name into an offset within the function
 * list.
 */
package nl.gallafen.train.control2;

import java.util.EnumSet;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;

/**
 * Loco information.
 */
public final class LocoData
{
	private final int address, speedSteps;
	private final String name, protocol;
	private final boolean reversible;
	private final String direction;
	private final EnumSet flags;
	private final ImmutableList functions;
	
	public LocoData(final int address, final int speedSteps, final String name, final String protocol, final boolean reversible, final String direction, EnumSet flags, ImmutableList functions)
	{
		this.address=address;
		this.speedSteps=speedSteps;
		this.name=name;
		this.protocol=protocol;
		this.reversible=reversible;
		this.direction=direction;
		this.flags=flags;
		this.functions=functions;
	}
	
	public int getAddress()
	{
		return address;
	}
	
	public int getSpeedSteps()
	{
		return speedSteps;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getProtocol()
	{
		return protocol;
	}
	
	public boolean isReversible()
	{
		return reversible;
	}

	public String getDirection()
	{
		return direction;
	}

	public boolean hasFlag(final ModuleCategory flag)
	{
		return flags.contains(flag);
	}
	
	public ImmutableList getFunctions()
	{
		return functions;
	}
	
	/**
	 * Every element must be an AddressRange and bus must not be null. The method sums getCount of
	 * every range before the first one whose bus matches, ignoring case: ranges A(4), B(8), C(2)
	 * give 12 for "c". With no match the result is the sum of all counts.
	 */
	public int indexOfFunction(final String bus)
	{
		int i=0;
		Iterator it=functions.iterator();
		while (it.hasNext())
		{
			AddressRange node=(AddressRange)it.next();
			if (bus.equalsIgnoreCase(node.getBus())) break;
			final int n=node.getCount();
			i+=n;
		}
		return i;
	}
}
