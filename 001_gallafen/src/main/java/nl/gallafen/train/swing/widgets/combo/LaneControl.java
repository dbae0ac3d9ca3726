package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.train.swing.combo.BaseComboModel;

/**
 * Combo box for choosing a lane.
 */
public final class LaneControl extends BaseComboModel {

	public static LaneControl create(String label) {
		return new LaneControl(label);
	}

	private LaneControl(String label) {
		super(label);
	}
}
