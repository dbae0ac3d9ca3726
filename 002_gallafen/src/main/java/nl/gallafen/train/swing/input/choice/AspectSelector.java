package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

public final class AspectSelector extends DisplayedSelector {

	public static AspectSelector create(String key) {
		return new AspectSelector(key, null);
	}

	public static AspectSelector create(String key, Object display) {
		return new AspectSelector(key, display);
	}

	private AspectSelector(String key, Object display) {
		super(key, display);
	}
}
