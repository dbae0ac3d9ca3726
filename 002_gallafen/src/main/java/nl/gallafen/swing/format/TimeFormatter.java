package nl.gallafen.swing.format;

/**
 * Formats a time in seconds with one decimal, optionally followed by its unit, e.g. 2.5 as
 * "2.5 s" where the unit is given at construction.
 */
public final class TimeFormatter extends UnitFormat {

	private static final long serialVersionUID = 1L;

	/**
	 * @param unit the unit symbol shown after the value
	 */
	public TimeFormatter(String unit) {
		super(unit);
	}
}
