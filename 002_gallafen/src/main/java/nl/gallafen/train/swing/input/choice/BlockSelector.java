package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

public final class BlockSelector extends DisplayedSelector {

	public static BlockSelector create(String key) {
		return new BlockSelector(key, null);
	}

	public static BlockSelector create(String key, Object display) {
		return new BlockSelector(key, display);
	}

	private BlockSelector(String key, Object display) {
		super(key, display);
	}
}
