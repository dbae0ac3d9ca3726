/*
 * A collection sink that, when given a collection, has the route target of each item of one train
 * route add its blocks to it, in item order.
 */
package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.route.RouteTarget;

class RouteCollector implements CollectionSink {
	final TrainRoute items;

	RouteCollector(TrainRoute items) {
		this.items = items;
	}
	
	public void accept(Collection target) {
		for (RouteItem2 item : (Iterable<RouteItem2>) items.getItems()) {
			RouteTarget route = item.getRoute();
			route.addBlocks(target);
		}		
	}
}
