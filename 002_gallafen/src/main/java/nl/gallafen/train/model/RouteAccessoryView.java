/*
 * Gives a Countable view of a route's items whose size counts two per item and whose groups are
 * the blocks of each item's target element.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Consumer;

class RouteAccessoryView implements Countable {
	final TrainRouteItems route;

	RouteAccessoryView(TrainRouteItems route) {
		this.route = route;
	}

	@Override
	public int size() {
		return route.size() * 2;
	}
	
	@Override
	public void collectGroups(Collection result) {
		route.getItems().forEach((Consumer<RouteItem>) o -> o.getTargetElement().collectBlocks(result));
	}
}
