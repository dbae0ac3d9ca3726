package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a text.
 */
public final class TextControl extends BaseComboModel {

	public static TextControl create(String label) {
		return new TextControl(label);
	}

	private TextControl(String label) {
		super(label);
	}
}
