package nl.gallafen.train.input;

import nl.gallafen.util.SpeedUnit;

/**
 * Model railway scales.
 */
public enum Scale
{
	NONE(1, "-"),
	SM32_45(19, "SM32 / SM45"),
	G(22.5f, "G"),
	REA(29, "REA"),
	I(32, "I"),
	O_UK(43.5f, "0 (UK)"),
	O(45, "0"),
	O_US(48, "0 (US)"),
	S(64, "S"),
	OO(76, "00"),
	HO(87, "H0"),
	TT(120, "TT"),
	N_UK(148, "N (UK)"),
	N_JP(150, "N (JP)"),
	N(160, "N"),
	Z(220, "Z"),
	T(450, "T");

	// HO is the default

	public static final Scale DEFAULT = HO;

	/** The margins measured on the layout. */
	public static final Margins margins = new Margins();

	/**
	 * Exact float match against the listed ratios; returns null when nothing matches.
	 */
	public static Scale fromRatio(float ratio)
	{
		Scale result = null;
		for (final Scale value : Scale.values())
		{
			// TODO floating point comparisons are not reliable
			if (value.ratio == ratio)
			{
				result = value;
				break;
			}
		}
		return result;
	}

	private final float ratio;

	private final String label;

	private Scale(final float ratio, final String label)
	{
		this.ratio = ratio;
		// Whole ratios print without a fraction, for example "H0 (1:87)", while 22.5 prints as "G
		// (1:22.5)".
		final String valueString = ratio == Math.round(ratio)
			? Integer.toString((int)ratio)
			: Float.toString(ratio);
		this.label = label + " (1:" + valueString + ")";
	}

	public float getRatio()
	{
		return this.ratio;
	}

	public String getLabel()
	{
		return this.label;
	}

	/**
	 * Convert a measure to another scale.
	 *
	 * @param newScale New scale.
	 * @param measure Measure in current scale.
	 * @return Corresponding measure in new scale.
	 */
	public float convert(final Scale newScale, final float measure)
	{
		final float result;
		if (this == newScale)
		{
			result = measure;
		}
		else
		{
			// Works in real size; a 10 unit measure in H0 becomes 10 * 87 / 160, about 5.44 units
			// in N.
			result = (measure * this.ratio) / newScale.ratio;
		}
		return result;
	}

	/**
	 * Conversion ratio. Multiply by this ratio to convert a measure from this
	 * scale to the scale specified as the parameter.
	 *
	 * @param newScale New scale.
	 * @return Scale ratio.
	 */
	public float ratioTo(final Scale newScale)
	{
		// For H0 to N this is 87 / 160, about 0.544.
		return this.ratio / newScale.ratio;
	}

	@Override
	public String toString()
	{
		return this.label;
	}

	/**
	 * Margins measured on the layout.
	 */
	public static final class Margins
	{
		/**
		 * @return the distance on the layout that a train of the given scale covers in one second
		 *         at the given speed in km/h
		 */
		public float brakeMargin(final Scale scale, final float speed)
		{
			return SpeedUnit.KM_H.convert(SpeedUnit.M_S, speed) / scale.getRatio();
		}
	}
}
