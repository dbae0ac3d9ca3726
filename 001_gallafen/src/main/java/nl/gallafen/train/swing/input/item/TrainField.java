package nl.gallafen.train.swing.input.item;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a train.
 */
public final class TrainField extends ChoiceField {

	public static TrainField create(String label) {
		return new TrainField(label);
	}

	/*
	 * constructor
	 */
	private TrainField(String label) {
		super(label);
	}

	/**
	 * Shows the trains of the list.
	 */
	public void setSource(ListModel trains) {
		setModel(trains);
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
