package nl.gallafen.train.swing.field.item;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a car.
 */
public final class CarEditorFactory extends ChoiceField {

	public static CarEditorFactory create(String label) {
		return new CarEditorFactory(label);
	}

	/*
	 * constructor
	 */
	private CarEditorFactory(String label) {
		super(label);
	}

	/**
	 * Shows the cars of the list.
	 */
	public void setSource(ListModel cars) {
		setModel(cars);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
