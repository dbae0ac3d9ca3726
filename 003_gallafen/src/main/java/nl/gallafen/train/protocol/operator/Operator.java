/*
 * One operator module found on a bus, described by bus, number within the bus, hardware type,
 * start address and name. The version is the only mutable part and is filled in after
 * construction. Operators sort by bus, then number, then type, and an operator claims a run of
 * addresses that starts at its own address.
 */
package nl.gallafen.train.protocol.operator;

import nl.gallafen.app.Version;
import nl.gallafen.util.Comparisons;

public final class Operator implements Comparable
{
	/**
	 * Bus and number together identify the module; hashCode is built from just these two.
	 */
	private final int bus;
	private final int number;
	private final OperatorType type;
	private final int address;
	/**
	 * Must not be null: hasName and isSameAs call methods on it.
	 */
	private final String name;
	/**
	 * Null until setVersion is called; volatile so a value set on one thread is seen by others.
	 */
	private volatile Version version;

	public Operator(int bus, int number, OperatorType type, int address, String name)
	{
		this.bus = bus;
		this.number = number;
		this.type = type;
		this.address = address;
		this.name = name;
	}

	public int getBus()
	{
		return bus;
	}

	public int getNumber()
	{
		return number;
	}

	public OperatorType getType()
	{
		return type;
	}

	public int getSize()
	{
		// The address span uses the type's maxSize, not its size; for WD_DC_4 that is 8, not 4.
		return type.getMaxSize();
	}

	public int getAddress()
	{
		return address;
	}

	public boolean covers(int candidate)
	{
		int i = candidate - getAddress();
		// With address 16 and a maxSize of 8, candidates 16 to 23 are covered; 24 gives i = 8 and
		// is not.
		return (i >= 0) && (i < getSize());
	}

	public boolean hasName()
	{
		return !name.isEmpty();
	}

	public String getName()
	{
		return name;
	}

	public Version getVersion()
	{
		return version;
	}

	public void setVersion(Version version)
	{
		this.version = version;
	}

	@Override
	public int hashCode()
	{
		// Equal operators share bus and number, so this stays consistent with equals even though
		// equals checks more fields.
		return bus ^ number;
	}

	@Override
	public boolean equals(Object other)
	{
		return (this == other) ||
			((other != null) && (getClass() == other.getClass()) &&
			isSameAs((Operator) other));
	}

	public boolean isSameAs(Operator other)
	{
		return (bus == other.bus) &&
			(number == other.number) &&
			(type == other.type) &&
			(address == other.address) &&
			name.equals(other.name) &&
			Comparisons.equalsNullSafe((Object) version, (Object) other.version);
	}

	public int compareWith(Operator other)
	{
		int cmp = Comparisons.compareInt(bus, other.bus);
		if (cmp == 0)
		{
			cmp = Comparisons.compareInt(number, other.number);
			if (cmp == 0)
			{
				// Type order is the enum's declaration order; address, name and version are
				// ignored, so compareTo can return 0 for operators that equals calls different.
				cmp = type.compareTo(other.type);
			}
		}
		return cmp;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Operator bus=").append(bus).append(", nr=").append(number);
		sb.append(", type=").append(type).append(", name=").append(name);
		sb.append(", version=").append(version);
		return sb.toString();
	}

	// ------------------------------------------------------------
	// implementation of java.lang.Comparable
	// ------------------------------------------------------------

	@Override
	public int compareTo(Object o)
	{
		// Any non-Operator argument fails the cast with ClassCastException.
		return compareWith((Operator) o);
	}
}
