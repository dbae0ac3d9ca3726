package nl.gallafen.util.units;

import nl.gallafen.util.SpeedUnit;

/**
 * Conversion of float measures (positions, lengths, speeds) to the double values calculations
 * are done in.
 */
public final class Units {

	private Units() {
	}

	/**
	 * Widens a float by its decimal value, so 0.1f gives 0.1 and not 0.10000000149011612.
	 * NaN and the infinities stay as they are.
	 */
	public static double toDouble(final float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return Double.parseDouble(Float.toString(value));
	}

	/**
	 * @return the symbol of the default speed unit, e.g. "km/h"
	 */
	public static String getSymbol() {
		return SpeedUnit.DEFAULT.getSymbol();
	}
}
