/*
 * Immutable description of a block of feedback inputs on one module: the bus, a packed
 * DeviceAddress holding module value and offset, a module number, a base added when resolving
 * inputs to global numbers, and a count. The with methods return this when nothing changes and a
 * copy otherwise; SensorRangeList uses withBaseOffset to shift later ranges.
 */
package nl.gallafen.train.control.p50;

import nl.gallafen.train.feedback.FeedbackBus;
import nl.gallafen.train.model.DeviceAddress;

public final class SensorRange
{
	// ==============================================================
	// -- Fields
	// ==============================================================

	private final FeedbackBus bus;
	private final DeviceAddress address;
	private final int moduleNr;
	/**
	 * The global number of an input is base + input, as SensorRangeList.resolve computes it.
	 */
	private final int base;
	private final int count;

	// ==============================================================
	// -- Factory Methods
	// ==============================================================

	public static SensorRange create(FeedbackBus bus, int value, int moduleNr, int base, int add, int count)
	{
		// value goes into the module part above bit 16 and add goes into the low 16 bits.
		final DeviceAddress address = Cs88Device.fromAddress(value, add);

		return new SensorRange(bus, address, moduleNr, base, count);
	}

	// ==============================================================
	// -- Constructors
	// ==============================================================

	private SensorRange(FeedbackBus bus, DeviceAddress address, int moduleNr, int base, int count)
	{
		this.bus = bus;
		this.address = address;
		this.moduleNr = moduleNr;
		this.base = base;
		this.count = count;
	}

	// ==============================================================
	// -- Object Properties
	// ==============================================================

	public FeedbackBus getBus()
	{
		return bus;
	}

	public DeviceAddress getAddress()
	{
		return address;
	}

	public int getModuleNr()
	{
		return moduleNr;
	}

	public int getBase()
	{
		return base;
	}

	public int getOffset()
	{
		// Derived from the address's low word rather than stored separately.
		return Cs88Device.getOffset(address);
	}

	public int getCount()
	{
		return count;
	}

	// ==============================================================
	// -- Accessing
	// ==============================================================

	public boolean contains(int nr)
	{
		final int offset = Cs88Device.getOffset(address);

		// Inputs are numbered after the offset: offset 16 with count 16 covers 17 to 32, and 16
		// itself is excluded.
		return (offset < nr && nr <= offset + count);
	}

	// ==============================================================
	// -- String Representation
	// ==============================================================

	@Override
	public String toString()
	{
		return address + ", nr=" + moduleNr + ", base=" + base + ", offset=" + getOffset() + ", count=" + count;
	}

	// ==============================================================
	// -- Comparing
	// ==============================================================

	public boolean isS88()
	{
		// LINKS88 and S88N both count as S88, while BUS is tested separately.
		return (bus == FeedbackBus.LINKS88 || bus == FeedbackBus.S88N);
	}

	public boolean isBus()
	{
		return (bus == FeedbackBus.BUS);
	}

	// ==============================================================
	// -- Converting
	// ==============================================================

	public SensorRange withBaseOffset(int value)
	{
		// Adds to the current base; zero returns this unchanged.
		if (value == 0)
			return this;

		return new SensorRange(bus, address, moduleNr, base + value, count);
	}

	public SensorRange withBase(int value)
	{
		if (base == value)
			return this;

		return new SensorRange(bus, address, moduleNr, value, count);
	}
}
