/*
 * Immutable speed value used as a Marker. It is hashed and compared through the shared hash and
 * equality helpers.
 */
package nl.gallafen.train.model;

public final class LaneSpeed implements Marker
{
	private static final LaneSpeed ZERO = new LaneSpeed(0);

	public static LaneSpeed of(final float value)
	{
		LaneSpeed result;
		// Zero and NaN both map to the shared ZERO instance. Because -0.0f == 0 is true, negative
		// zero also maps to ZERO, whose value is plain 0.
		if ((value == 0) || Float.isNaN(value))
		{
			result = ZERO;
		}
		else
		{
			result = new LaneSpeed(value);
		}
		return result;
	}

	private final float value;

	private LaneSpeed(final float value)
	{
		this.value = value;
	}

	public float getValue()
	{
		return value;
	}

	@Override
	public int hashCode() {
            return nl.gallafen.util.HashUtil.hash(value);
        }

	public boolean sameAs(final LaneSpeed other)
	{
		return nl.gallafen.util.EqualityHelper.areEqual(value, other.value);
	}

	@Override
	public boolean equals(final Object o)
	{
		boolean result;
		if (this == o)
		{
			result = true;
		}
		else if ((o == null) || (getClass() != o.getClass()))
		{
			result = false;
		}
		else
		{
			result = sameAs((LaneSpeed) o);
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "Speed=" + value + " km/h";
	}
}
