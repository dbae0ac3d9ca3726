package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Restriction;

/**
 * Combo box for Restriction level
 * 
 */
public final class RestrictionModel extends ChoiceField {

	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public RestrictionModel(String label) {
		super(label);

		setItems(Restriction.values());
		// Selects UNRESTRICTED right away, so a new field never starts with no selection.
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(Restriction.UNRESTRICTED);
	}
}
