/*
 * Drop-down of the AUTO, MANUAL and BLOCKED intersection states, drawn by a ModeRenderer; clearing
 * returns to AUTO.
 */
package nl.gallafen.train.swing.controls.state;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.swing.render.ModeRenderer;

public final class ControlModeSelector extends ChoiceField {
	
	public ControlModeSelector(String label) {
		super(label, null);
		setItems(new IntersectionState[]{IntersectionState.AUTO, IntersectionState.MANUAL,
				IntersectionState.BLOCKED});
		setItemRenderer(new ModeRenderer());
	}
	
	@Override
	public void clearSelection() {
		setSelected(IntersectionState.AUTO);
	}
	
}
