package nl.gallafen.train.swing.input;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BeepKind;

/**
 * Combo box for choosing what a system action does.
 */
public final class SystemActionField extends ChoiceField {

	public SystemActionField(String label) {
		super(label);

		setItems((Object[]) BeepKind.values());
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
