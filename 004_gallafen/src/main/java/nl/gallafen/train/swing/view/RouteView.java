package nl.gallafen.train.swing.view;

import java.util.Collection;

/**
 * A view of the routes of a layout, kept up to date as routes come and go.
 */
public interface RouteView {

	void elementAdded(Object route);

	void elementRemoved(Object route);

	void elementChanged(Object route);

	/**
	 * A property of a route of the given frame has changed; the route is shown anew.
	 */
	default void elementChanged(Object frame, Object route, Object property) {
		elementChanged(route);
	}

	/**
	 * Replaces the routes shown with the given ones.
	 */
	void reload(Collection routes);
}
