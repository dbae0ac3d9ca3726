package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a lane.
 */
public final class LaneControl extends ChoiceField {

	public static LaneControl create(String label) {
		return new LaneControl(label);
	}

	private LaneControl(String label) {
		super(label);
	}
}
