package nl.gallafen.train.swing.input.field;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing an item from a list model.
 */
public final class ItemComboField extends ChoiceField {

	public static ItemComboField create(String label) {
		return new ItemComboField(label);
	}

	/*
	 * constructor
	 */
	private ItemComboField(String label) {
		super(label);
	}
}
