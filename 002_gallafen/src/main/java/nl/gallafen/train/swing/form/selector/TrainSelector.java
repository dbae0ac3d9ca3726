package nl.gallafen.train.swing.form.selector;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a train on an editor form.
 */
public final class TrainSelector extends ItemSelectorBase {

	public static TrainSelector create(String key) {
		return new TrainSelector(key);
	}

	private TrainSelector(String key) {
		super(key);
	}
}
