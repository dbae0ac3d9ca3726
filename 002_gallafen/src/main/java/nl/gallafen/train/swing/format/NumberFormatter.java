package nl.gallafen.train.swing.format;

import java.text.NumberFormat;

/**
 * Formatter of whole numbers, without grouping, for the address fields of the editors.
 */
public final class NumberFormatter extends javax.swing.text.NumberFormatter {

	private static final long serialVersionUID = 1L;

	public NumberFormatter() {
		super(createFormat());
		setValueClass(Integer.class);
	}

	private static NumberFormat createFormat() {
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setGroupingUsed(false);
		return format;
	}
}
