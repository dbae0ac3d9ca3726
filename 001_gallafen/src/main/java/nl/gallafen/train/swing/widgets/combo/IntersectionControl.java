package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a intersection.
 */
public final class IntersectionControl extends ChoiceField {

	public static IntersectionControl create(String label) {
		return new IntersectionControl(label);
	}

	private IntersectionControl(String label) {
		super(label);
	}
}
