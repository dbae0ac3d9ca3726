package nl.gallafen.train.swing.format;

import java.text.NumberFormat;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Number formats shared by the panels.
 */
public final class NumberFormats {

	/** A number with two to four decimals, such as a distance in metres. */
	public static final NumberFormat DECIMAL_FORMAT = Localizer.getDecimalFormat("##,##0.00##");

	private NumberFormats() {
		// class cannot be instantiated
	}
}
