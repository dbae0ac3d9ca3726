package nl.gallafen.train.swing.controls.selector;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a locomotive.
 */
public final class LocoSelector extends ItemSelectorBase {

	public static LocoSelector create() {
		return new LocoSelector("locomotive");
	}

	private LocoSelector(String key) {
		super(key);
	}
}
