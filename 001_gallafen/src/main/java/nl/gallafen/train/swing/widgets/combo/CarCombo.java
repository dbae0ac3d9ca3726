package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a car.
 */
public final class CarCombo extends ChoiceField {

	public static CarCombo create(String label) {
		return new CarCombo(label);
	}

	private CarCombo(String label) {
		super(label);
	}
}
