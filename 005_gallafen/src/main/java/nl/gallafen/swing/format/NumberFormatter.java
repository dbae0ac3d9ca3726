package nl.gallafen.swing.format;

/**
 * Formats a number with one decimal, optionally followed by its unit, e.g. 12.5 as "12.5 V"
 * where the unit is given at construction.
 */
public final class NumberFormatter extends UnitFormat {

	private static final long serialVersionUID = 1L;

	/**
	 * @param unit the unit symbol shown after the value, or null for none
	 */
	public NumberFormatter(String unit) {
		super(unit);
	}
}
