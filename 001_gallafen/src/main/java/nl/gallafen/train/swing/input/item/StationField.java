package nl.gallafen.train.swing.input.item;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a station.
 */
public final class StationField extends ChoiceField {

	public static StationField create(String label) {
		return new StationField(label);
	}

	/*
	 * constructor
	 */
	private StationField(String label) {
		super(label);
	}

	/**
	 * Shows the stations of the list.
	 */
	public void setSource(ListModel stations) {
		setModel(stations);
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
