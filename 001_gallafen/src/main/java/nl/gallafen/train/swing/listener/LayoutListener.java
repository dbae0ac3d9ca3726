/*
 * Extends TrainListener with one onChange callback taking a Layout, a Vehicle and an Event.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.Layout;

public interface LayoutListener extends TrainListener {
	void onChange(Layout layout, Vehicle vehicle, Event event);
}
