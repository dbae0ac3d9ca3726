package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.RouteSet;
import nl.gallafen.train.model.Turnout;

/**
 * Told when a property of a lane of a route set changes.
 */
public interface RouteUpdateListener {

	void onUpdated(RouteSet world, Turnout part, RouteProperty property);
}
