package nl.gallafen.train.protocol.operator;

/**
 * A slot of the device, holding the address of the vehicle it serves.
 */
public final class Slot
{
	/**
	 * The slot of an empty or unknown position: address 0.
	 */
	public static final Slot UNKNOWN = new Slot(0);

	private final int address;

	public Slot(int address)
	{
		this.address = address;
	}

	public int getAddress()
	{
		return address;
	}

	@Override
	public boolean equals(Object other)
	{
		return (other instanceof Slot) && (((Slot) other).address == address);
	}

	@Override
	public int hashCode()
	{
		return address;
	}

	@Override
	public String toString()
	{
		return "Slot " + address;
	}
}
