package nl.gallafen.train.swing.controls.selection;

/**
 * Selector for a route, shown by its name only.
 */
public final class RouteSelector extends ItemSelectorBase {

	public static RouteSelector forNameOnly(String key) {
		return new RouteSelector(key);
	}

	private RouteSelector(String key) {
		super(key);
	}
}
