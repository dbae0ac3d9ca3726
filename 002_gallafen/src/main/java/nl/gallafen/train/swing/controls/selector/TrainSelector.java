package nl.gallafen.train.swing.controls.selector;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for the train that a panel shows.
 */
public final class TrainSelector extends ItemSelectorBase {

	public static TrainSelector create(String key) {
		return new TrainSelector(key);
	}

	private TrainSelector(String key) {
		super(key);
	}

	public void setTrain(Train2 train) {
		setValue(train);
	}
}
