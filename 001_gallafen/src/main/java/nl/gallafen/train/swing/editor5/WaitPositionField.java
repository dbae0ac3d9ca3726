package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.WaitPosition;

/**
 * Combo box for choosing the position a train waits at.
 */
final class WaitPositionField extends ChoiceField {

	WaitPositionField(String label) {
		super(label);
		setItems((Object[]) WaitPosition.values());
	}

	public JComponent getEditor() {
		return getInputComponent();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
