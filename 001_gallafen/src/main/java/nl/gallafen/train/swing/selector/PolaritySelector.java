package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Polarity;

/**
 * ChoiceField for polarities.
 */
public final class PolaritySelector extends ChoiceField {

	/**
	 * Create a selector with all polarities.
	 */
	public static PolaritySelector getModel() {
		// The constructor is private, so instances come only from getModel and normalAndInverted.
		return new PolaritySelector("polarity", Polarity.values());
	}

	/**
	 * Create a selector with only the normal and inverted polarities.
	 */
	public static PolaritySelector normalAndInverted() {
		// This variant offers two values. NORMAL, the reset value, is one of them.
		return new PolaritySelector("polarity", Polarity.NORMAL, Polarity.INVERTED);
	}

	/**
	 * Instantiate selector.
	 */
	private PolaritySelector(String labelText, Polarity... content) {
		super(labelText, null);
		setItems(content);
	}

	@Override
	public void clearSelection() {
		setSelected(Polarity.NORMAL);
	}
}
