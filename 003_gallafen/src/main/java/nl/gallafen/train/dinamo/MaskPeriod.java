/*
 * Immutable accessory command that pairs a channel mask with a period. Equality and hashing both
 * use the two ints, and toString shows the mask in hex.
 */
package nl.gallafen.train.dinamo;

import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.util.Codecs;

/** Channel mask together with a period. */
public final class MaskPeriod implements AccessoryCommand
{
	private final int mask;
	private final int period;

	public MaskPeriod(int mask, int period)
	{
		this.mask = mask;
		this.period = period;
	}

	public int getMask()
	{
		return mask;
	}

	public int getPeriod()
	{
		return period;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For example, mask 3 and period 10 give (31 * 1 + 3) * 31 + 10 = 1064.
		result = prime * result + mask;
		result = prime * result + period;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		MaskPeriod other = (MaskPeriod) obj;
		if (mask != other.mask)
		{
			return false;
		}
		if (period != other.period)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return Codecs.toHexWithPrefix(mask, 1, "Mask=") + ", period="
				+ period;
	}
}
