package nl.gallafen.train.swing.fields.selectors;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a car.
 */
public final class CarSelector extends ChoiceField {

	/** Shown in an optional selector when no car is chosen. */
	private static final Object NO_CAR = "";

	public static CarSelector create(String label) {
		return new CarSelector(label, null);
	}

	/**
	 * A selector in which no car may be chosen as well.
	 */
	public static CarSelector createOptional(String label) {
		return new CarSelector(label, NO_CAR);
	}

	/*
	 * constructor
	 */
	private CarSelector(String label, Object nullValue) {
		super(label, nullValue);
	}

	/**
	 * Shows the cars of the list.
	 */
	public void setSource(ListModel cars) {
		setModel(cars);
	}
}
