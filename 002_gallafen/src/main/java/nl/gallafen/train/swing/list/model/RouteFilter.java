package nl.gallafen.train.swing.list.model;

import java.util.function.Supplier;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.NodeSet;

/**
 * Accepts the routes that may be chosen for a vehicle: the active routes, and the routes that the
 * vehicle's node set already holds.
 */
public final class RouteFilter {

	private final Supplier<NodeSet> nodes;

	public RouteFilter(Supplier<NodeSet> nodes) {
		this.nodes = nodes;
	}

	public boolean accepts(Object item) {
		if (!(item instanceof CarRoute)) {
			return false;
		}
		final CarRoute route = (CarRoute) item;
		final NodeSet set = nodes.get();
		return route.isActive() || (set != null && set.contains(route));
	}
}
