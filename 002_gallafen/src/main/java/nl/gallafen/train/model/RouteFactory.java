package nl.gallafen.train.model;

public interface RouteFactory extends NamedList {
	void update(Route control, TrackRouteState to);

	Route createRoute(String name, String description);
}
