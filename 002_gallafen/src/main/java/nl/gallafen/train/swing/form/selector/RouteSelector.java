package nl.gallafen.train.swing.form.selector;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a route on an editor form.
 */
public final class RouteSelector extends ItemSelectorBase {

	public static RouteSelector create(String key) {
		return new RouteSelector(key);
	}

	private RouteSelector(String key) {
		super(key);
	}
}
