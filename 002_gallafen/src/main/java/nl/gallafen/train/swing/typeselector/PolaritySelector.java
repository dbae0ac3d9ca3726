/*
 * Choice field over Polarity values, built only through two factories: one offers every value, the
 * other only NORMAL and INVERTED.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Polarity;

public final class PolaritySelector extends ChoiceField {
	public static PolaritySelector allValues() {
		return new PolaritySelector("polarity", Polarity.values());
	}

	public static PolaritySelector normalAndInverted() {
		return new PolaritySelector("polarity", Polarity.NORMAL, Polarity.INVERTED);
	}

	private PolaritySelector(String prefix, Polarity... options) {
		super(prefix, null);

		setItems(options);
	}

	@Override
	public void clearSelection() {
		// NORMAL is in both option sets, so a reset lands on a listed value either way.
		setSelected(Polarity.NORMAL);
	}

	/**
	 * As {@link #clearSelection()}.
	 */
	public void reset() {
		clearSelection();
	}
}
