package nl.gallafen.train.swing.controls.selector;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for the route of a train.
 */
public final class RouteSelector extends ItemSelectorBase {

	public static RouteSelector create(String key) {
		return new RouteSelector(key);
	}

	private RouteSelector(String key) {
		super(key);
	}
}
