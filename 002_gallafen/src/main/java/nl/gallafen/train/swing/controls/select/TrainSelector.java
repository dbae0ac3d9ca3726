package nl.gallafen.train.swing.controls.select;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a train.
 */
public final class TrainSelector extends ItemSelectorBase {

	public static TrainSelector create(String key) {
		return new TrainSelector(key);
	}

	private TrainSelector(String key) {
		super(key);
	}
}
