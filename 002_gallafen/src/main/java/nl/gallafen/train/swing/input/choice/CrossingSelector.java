package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

public final class CrossingSelector extends DisplayedSelector {

	public static CrossingSelector create(String key) {
		return new CrossingSelector(key, null);
	}

	public static CrossingSelector create(String key, Object display) {
		return new CrossingSelector(key, display);
	}

	private CrossingSelector(String key, Object display) {
		super(key, display);
	}
}
