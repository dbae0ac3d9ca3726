package nl.gallafen.train.swing.control.combo;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a train.
 */
public final class TrainCombo extends ChoiceField {

	public static TrainCombo create(String label) {
		return new TrainCombo(label);
	}

	public static TrainCombo of(String label) {
		return create(label);
	}

	/*
	 * constructor
	 */
	private TrainCombo(String label) {
		super(label);
	}

	/**
	 * Shows the trains of the list.
	 */
	public void setList(ListModel trains) {
		setModel(trains);
	}

	public void setChangeListener(ChangeListener listener) {
		addChangeListener(listener);
	}
}
