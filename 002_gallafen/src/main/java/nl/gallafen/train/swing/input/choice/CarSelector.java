package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

public final class CarSelector extends DisplayedSelector {

	public static CarSelector create(String key) {
		return new CarSelector(key, null);
	}

	public static CarSelector create(String key, Object display) {
		return new CarSelector(key, display);
	}

	private CarSelector(String key, Object display) {
		super(key, display);
	}
}
