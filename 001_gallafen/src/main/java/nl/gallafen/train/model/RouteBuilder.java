package nl.gallafen.train.model;

import nl.gallafen.train.board.grid.Route;
import nl.gallafen.train.board.grid.SelectableElement;

/**
 * Grows a route drawn on a switchboard grid by the elements that are selected after it.
 */
public final class RouteBuilder {

	private RouteBuilder() {
	}

	/**
	 * Adds the element to the route when it belongs to no route yet.
	 *
	 * @return true when the route was extended
	 */
	public static boolean extend(Route route, SelectableElement element) {
		if (route == null || element.getRoute() != null) {
			return false;
		}
		element.setRoute(route);
		return true;
	}
}
