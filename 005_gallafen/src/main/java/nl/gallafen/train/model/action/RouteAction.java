package nl.gallafen.train.model.action;

import nl.gallafen.train.model.ContextAction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.RouteSetting;

/**
 * An action that sets a route, from an item or on its own.
 */
public final class RouteAction extends ContextAction {

	private final RouteSetting routeSetting;

	public RouteAction(Item context, RouteSetting routeSetting) {
		super(context);
		this.routeSetting = routeSetting;
	}

	public RouteSetting getRouteSetting() {
		return routeSetting;
	}
}
