package nl.gallafen.util;

/**
 * Thread unsafe mutable increment-decrement counter. Will begin at the set counter value.
 */
public final class Counter
{
	private int value;

	public Counter()
	{
		this(0);
	}

	public Counter(int value)
	{
		this.value = value;
	}

	/**
	 * Returns the current counter value.
	 */
	public int getValue()
	{
		return value;
	}

	/**
	 * Sets a new counter value.
	 */
	public void setValue(int value)
	{
		this.value = value;
	}
	/**
	 * Returns the current value and then increases the counter.
	 */
	public int getAndIncrement()
	{
		// Post-increment: returns the old value, e.g. 5 is returned and the counter becomes 6.
		return value++;
	}
	/**
	 * Returns true for the specified value and therefore for an equals comparison.
	 */
	public boolean isValue(int specified)
	{
		return value == specified;
	}

	/**
	 * Increase the counter.
	 */
	public Counter increment()
	{
		// Overflows silently, MAX_VALUE wraps to MIN_VALUE.
		value++;
		return this;
	}
	/**
	 * Decrease the counter.
	 */
	public Counter decrement()
	{
		value--;
		return this;
	}
	/**
	 * Return whether the counter is currently valued zero (0).
	 */
	public boolean isZero()
	{
		return value == 0;
	}
}
