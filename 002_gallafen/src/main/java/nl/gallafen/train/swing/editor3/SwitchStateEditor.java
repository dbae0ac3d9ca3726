package nl.gallafen.train.swing.editor3;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nl.gallafen.train.model.SwitchState;

/**
 * Cell editor that chooses the switch state of a mapping row from a drop-down list.
 */
class SwitchStateEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	SwitchStateEditor() {
		super(new JComboBox<>(SwitchState.choices()));
	}
}
