package nl.gallafen.train.swing.controls.combo;

/**
 * Chooser for a route, as a caption and a drop-down list that shows the routes of a list model and
 * follows its changes.
 */
public final class RouteSelector extends ListSelector {

	/**
	 * A chooser with the caption of the given message key.
	 */
	public static RouteSelector create(String key) {
		return new RouteSelector(key);
	}

	private RouteSelector(String key) {
		super(key);
	}
}
