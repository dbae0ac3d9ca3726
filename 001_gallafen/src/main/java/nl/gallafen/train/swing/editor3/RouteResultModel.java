/*
 * Combo of three route element results, NORMAL, FINISH and PASS, in that order; clearing returns
 * to NORMAL, the first item.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.StationState2;

/**
 * Combo box with route element status
 * 
 */
public final class RouteResultModel extends ChoiceField {

	/**
	 * constructor
	 * 
	 * @param label
	 */
	public RouteResultModel(String label) {
		super(label, null);
		
		setItems(new StationState2[] {
			StationState2.NORMAL,
			StationState2.FINISH,
			StationState2.PASS});
	}

	@Override
	public void clearSelection() {
		setSelected(StationState2.NORMAL);
	}
}
