package nl.gallafen.train.model;

import nl.gallafen.train.listener2.RouteToolListener;

/**
 * Provides routes and tells its route listeners about them.
 */
public interface RouteProvider extends ItemRegistry<RouteToolListener> {

	/**
	 * Creates a route with the given name and label.
	 * @param active whether the new route takes part in operation
	 */
	CarProperties createRoute(String name, String label, boolean active);

	void addListener(RouteToolListener listener);

	void removeListener(RouteToolListener listener);
}
