package nl.gallafen.train.model;

public final class Speed implements Marker
{
	private static final Speed ZERO = new Speed(0);

	public static Speed of(final float value)
	{
		Speed result;
		// Zero and NaN share one ZERO instance; -0 also compares equal to 0 here.
		if ((value == 0) || Float.isNaN(value))
		{
			result = ZERO;
		}
		else
		{
			result = new Speed(value);
		}
		return result;
	}

	private final float value;

	private Speed(final float value)
	{
		this.value = value;
	}

	public float getValue()
	{
		return value;
	}

	@Override
	public int hashCode() {
            // Equal values give equal hashes, matching the helper equality.
            return nl.gallafen.util.HashHelper.hash(value);
        }

	public boolean sameAs(final Speed other)
	{
		return nl.gallafen.util.EqualityHelper.equal(value, other.value);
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
			result = sameAs((Speed) o);
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "Speed=" + value + " km/h";
	}
}
