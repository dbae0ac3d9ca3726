package nl.gallafen.swing.format;

/**
 * Formats a speed with one decimal, optionally followed by its unit, e.g. 12.5 as "12.5 km/h"
 * where the unit is given at construction.
 */
public final class SpeedFormat extends UnitFormat {

	private static final long serialVersionUID = 1L;

	/**
	 * @param unit the unit symbol shown after the value
	 */
	public SpeedFormat(String unit) {
		super(unit);
	}
}
