package nl.gallafen.train.swing.fields.selectors;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a crossing.
 */
public final class CrossingSelector extends ChoiceField {

	/** The setting the crossings are chosen under. */
	private final Object setting;

	public static CrossingSelector create(String label, Object setting) {
		return new CrossingSelector(label, setting);
	}

	/*
	 * constructor
	 */
	private CrossingSelector(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the crossings of the list.
	 */
	public void setSource(ListModel crossings) {
		setModel(crossings);
	}
}
