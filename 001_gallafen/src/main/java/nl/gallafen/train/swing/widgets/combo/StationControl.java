package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a station.
 */
public final class StationControl extends BaseComboModel {

	public static StationControl create(String label) {
		return new StationControl(label);
	}

	private StationControl(String label) {
		super(label);
	}
}
