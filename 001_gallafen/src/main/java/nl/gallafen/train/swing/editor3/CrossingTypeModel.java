/*
 * Combo with a railroad or a bridge crossing, drawn by a ConnectionOption renderer; clearing goes
 * back to RAILROAD, the first of the two items.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.swing.renderer.ConnectionOption;

/**
 * Combo box for crossing types
 * 
 */
public final class CrossingTypeModel extends ChoiceField {
	
	/**
	 * constructor
	 */
	public CrossingTypeModel() {
		// The default label key is "crossing.type".
		this("crossing.type");
	}
	
	
	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public CrossingTypeModel(String label) {
		super(label, null);

		setItems(new CrossingType[] { CrossingType.RAILROAD, CrossingType.BRIDGE });
		setRenderer(new ConnectionOption());
	}

	@Override
	public void clearSelection() {
		setSelected(CrossingType.RAILROAD);
	}
}
