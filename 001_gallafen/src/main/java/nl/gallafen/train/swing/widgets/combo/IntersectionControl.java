package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a intersection.
 */
public final class IntersectionControl extends BaseComboModel {

	public static IntersectionControl create(String label) {
		return new IntersectionControl(label);
	}

	private IntersectionControl(String label) {
		super(label);
	}
}
