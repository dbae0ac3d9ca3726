package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.SignalProperty;

/**
 * Told when a property of an item of a route table changes.
 */
public interface SignalTableListener {

	void onUpdated(RouteTable world, Route part, SignalProperty property);
}
