/*
 * Names a list that creates switching routes and updates a route with a given target state.
 */
package nl.gallafen.train.model;

public interface RouteFactory extends NamedList {
	void update(SwitchingRoute control, TrackRouteState to);

	SwitchingRoute createRoute(String name, String description);
}
