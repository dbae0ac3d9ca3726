/*
 * Fixed-size, synchronized table of slots indexed by ordinal. Index 0 is never used and empty
 * entries read as Slot.UNKNOWN.
 */
package nl.gallafen.train.protocol.operator;

public final class SlotTable
{
	private final Slot[] slots;

	public SlotTable(int n)
	{
		slots = new Slot[n];
	}

	public synchronized void clear()
	{
		for (int i = 0, n = slots.length; i < n; i++)
		{
			slots[i] = null;
		}
	}

	public synchronized Slot get(int ordinal)
	{
		// Only 1 to n-1 are valid; 0, negative or too-large ordinals return Slot.UNKNOWN.
		if ((ordinal > 0) && (ordinal < slots.length))
		{
			Slot slot = slots[ordinal];
			if (slot != null)
			{
				return slot;
			}
		}
		return Slot.UNKNOWN;
	}

	public synchronized boolean set(int ordinal, Slot slot)
	{
		// Returns true only when the stored slot actually changes; setting an equal slot again, or
		// an out-of-range ordinal, gives false, and a null slot throws.
		if ((ordinal > 0) && (ordinal < slots.length) && !slot.equals(slots[ordinal]))
		{
			slots[ordinal] = slot;
			return true;
		}
		return false;
	}
}
