package nl.gallafen.train.swing.input.item;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing one of the items of a list.
 */
public abstract class ListChoiceField extends ChoiceField {

	protected ListChoiceField(String label) {
		super(label);
	}

	/**
	 * Shows the items of the list.
	 */
	public void setSource(ListModel items) {
		setModel(items);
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
