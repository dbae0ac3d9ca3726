package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.SingleMode;

/**
 * Combo box for single modes
 * 
 */
public final class SingleModeModel extends ChoiceField {

	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public SingleModeModel(String label) {
		super(label);
		
		setItems(SingleMode.values());
	}

	@Override
	public void clearSelection() {
		setSelected(SingleMode.SINGLE);
	}
}
