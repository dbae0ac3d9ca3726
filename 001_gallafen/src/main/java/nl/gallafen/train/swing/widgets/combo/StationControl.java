package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a station.
 */
public final class StationControl extends ChoiceField {

	public static StationControl create(String label) {
		return new StationControl(label);
	}

	private StationControl(String label) {
		super(label);
	}
}
