/*
 * Drop-down of the NORMAL, FINISH and PASS station states; clearing returns to NORMAL.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.StationState2;

public final class PassageSelector extends ChoiceField {

	public PassageSelector(String label) {
		super(label, null);
		setItems(new StationState2[]{StationState2.NORMAL, StationState2.FINISH, StationState2.PASS});
	}
	
	@Override
	public void clearSelection() {
		setSelected(StationState2.NORMAL);
	}
	
}
