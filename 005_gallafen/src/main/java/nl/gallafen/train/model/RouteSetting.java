package nl.gallafen.train.model;

/**
 * The route an action sets.
 */
public final class RouteSetting {

	private final Route route;

	public RouteSetting(Route route) {
		this.route = route;
	}

	public Route getRoute() {
		return route;
	}
}
