package nl.gallafen.swing.format;

/**
 * Formats a distance with one decimal, optionally followed by its unit, e.g. 12.5 as "12.5 cm"
 * where the unit is given at construction.
 */
public final class DistanceFormat extends UnitFormat {

	private static final long serialVersionUID = 1L;

	/**
	 * @param unit the unit symbol shown after the value
	 */
	public DistanceFormat(String unit) {
		super(unit);
	}
}
