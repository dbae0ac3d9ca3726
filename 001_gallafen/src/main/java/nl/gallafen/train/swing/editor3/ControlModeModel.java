package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.swing.renderer.LockOption;

/**
 * Combo box for control mode
 * 
 */
public final class ControlModeModel extends ChoiceField {

	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public ControlModeModel(String label) {
		super(label, null);

		// AUTO comes first in the list and is also the value a cleared field returns to.
		setItems(new ControlMode[] { ControlMode.AUTO, ControlMode.MANUAL, ControlMode.BLOCKED });
		setRenderer(new LockOption());
	}

	@Override
	public void clearSelection() {
		setSelected(ControlMode.AUTO);
	}
}
