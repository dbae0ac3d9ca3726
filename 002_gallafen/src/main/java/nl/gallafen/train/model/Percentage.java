/*
 * Immutable whole-number percentage used as a Marker, for example as the threshold of a
 * RandomCondition. No range check is made, so values below 0 or above 100 are kept as given, and
 * the hash code is the value itself.
 */
package nl.gallafen.train.model;

public final class Percentage implements Marker
{
	private final int value;

	public Percentage(final int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public int hashCode() {
            return this.value;
        }

	public boolean sameValue(final Percentage other)
	{
		return value == other.value;
	}

	@Override
	public boolean equals(final Object o)
	{
		boolean result;
		if (this == o) {
			result = true;
		} else if ((o == null) || (getClass() != o.getClass())) {
			result = false;
		} else {
			result = sameValue((Percentage) o);
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "Percentage=" + value + " %";
	}



}
