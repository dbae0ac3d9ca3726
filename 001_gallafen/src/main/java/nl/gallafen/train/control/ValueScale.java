package nl.gallafen.train.control;

/**
 * Converts speed step indexes between the step count of a decoder and the 126 internal steps of
 * the command station. Step 0 is stop and step 1 emergency stop on both sides, so the driving
 * steps of a decoder start at index 1 and the internal ones at 2.
 */
public final class ValueScale
{
	/** The number of internal driving steps. */
	public static final int INTERNAL_STEPS=126;

	private ValueScale()
	{
	}

	/**
	 * The internal step of the given driving step of a decoder with the given step count: for 14
	 * steps, step 2 gives 2 + 126 / 14 = 11.
	 */
	public static int scaleUp(int index,int steps)
	{
		return 2+((index-1)*INTERNAL_STEPS)/steps;
	}

	/**
	 * The driving step of a decoder with the given step count for the given internal step; the
	 * inverse of {@link #scaleUp(int, int)}, rounding down: the highest driving step whose internal
	 * step is not above the given one. For 27 steps, 6 gives 2 and 5 gives 1.
	 */
	public static int scaleDown(int index,int steps)
	{
		return 1+((index-1)*steps-1)/INTERNAL_STEPS;
	}
}
