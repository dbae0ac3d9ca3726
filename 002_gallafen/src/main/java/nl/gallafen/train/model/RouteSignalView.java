/*
 * Gives a Countable view of a route with one count per item, whose groups are the stations of each
 * item's target element.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Consumer;

class RouteSignalView implements Countable {
	final TrainRouteItems route;

	RouteSignalView(TrainRouteItems route) {
		this.route = route;
	}
	
	@Override
	public int size() {
		return route.size();
	}
	
	@Override
	public void collectGroups(Collection result) {
		route.getItems().forEach((Consumer<RouteItem>) o -> o.getTargetElement().collectStations(result));
	}
}
