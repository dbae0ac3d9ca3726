package nl.gallafen.train.swing.controls.select;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

public final class TrackRouteSelector extends ItemSelectorBase {

	public static TrackRouteSelector create(String key) {
		return new TrackRouteSelector(key);
	}

	private TrackRouteSelector(String key) {
		super(key);
	}
}
