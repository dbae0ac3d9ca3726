package nl.gallafen.util.units;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Conversion of measures calculated in double back to the float values they are kept in.
 */
public final class FloatUnits {

	/** A float holds six significant decimal digits reliably. */
	private static final MathContext PRECISION = new MathContext(6, RoundingMode.HALF_EVEN);

	private FloatUnits() {
	}

	/**
	 * Rounds a float to six significant digits, taking away the noise that double arithmetic
	 * leaves, so 12.999999f gives 13.0f. NaN and the infinities stay as they are.
	 */
	public static float toFloat(final float value) {
		if (Float.isNaN(value) || Float.isInfinite(value) || value == 0f) {
			return value;
		}
		return new BigDecimal(Float.toString(value)).round(PRECISION).floatValue();
	}
}
