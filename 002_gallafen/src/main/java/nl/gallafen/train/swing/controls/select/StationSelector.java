package nl.gallafen.train.swing.controls.select;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

public final class StationSelector extends ItemSelectorBase {

	public static StationSelector create(String key) {
		return new StationSelector(key);
	}

	private StationSelector(String key) {
		super(key);
	}
}
