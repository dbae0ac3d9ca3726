/*
 * Maps non-negative slots to DeviceAddress values in an array that grows on demand. All three
 * methods lock on the table, so a resize in set cannot overlap a read. Slots that are unset or
 * past the end read as DeviceAddress.EMPTY instead of null.
 */
package nl.gallafen.train.control.p50;

import nl.gallafen.train.model.DeviceAddress;

public final class AddressTable
{
	// ==============================================================
	// -- Fields
	// ==============================================================

	private DeviceAddress[] addresses;

	// ==============================================================
	// -- Constructors
	// ==============================================================

	public AddressTable()
	{
		this.addresses = new DeviceAddress[8];
	}

	// ==============================================================
	// -- Methods
	// ==============================================================

	public synchronized void clear()
	{
		// Nulls every slot but keeps the capacity already grown.
		final int len = addresses.length;

		for (int i = 0; i < len; i++)
			addresses[i] = null;
	}

	public synchronized void set(int index, DeviceAddress address)
	{
		final int len = addresses.length;

		// A negative index skips growth, and the store below then throws
		// ArrayIndexOutOfBoundsException.
		if (index >= len)
		{
			// Doubling repeats until the index fits: with 8 slots, set(20) grows the array to 16
			// and then to 32.
			int newLen = (len << 1);

			while (newLen <= index)
				newLen = (newLen << 1);

			final DeviceAddress[] newAdds = new DeviceAddress[newLen];
			System.arraycopy(addresses, 0, newAdds, 0, len);

			addresses = newAdds;
		}

		addresses[index] = address;
	}

	public synchronized DeviceAddress get(int index)
	{
		DeviceAddress address = (index < addresses.length ? addresses[index] : null);

		return (address != null ? address : DeviceAddress.EMPTY);
	}
}
