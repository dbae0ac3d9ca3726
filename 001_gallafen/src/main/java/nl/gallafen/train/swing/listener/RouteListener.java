/*
 * Extends TrainListener with one onChange callback taking a RouteTable, a Route and a
 * SignalProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.SignalProperty;
import nl.gallafen.train.model.RouteTable;

public interface RouteListener extends TrainListener {
	void onChange(RouteTable provider, Route item, SignalProperty data);
}
