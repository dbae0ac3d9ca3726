/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a Signal and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.Signal;

public interface SignalListener extends TrainListener {
	void onChange(ItemProvider provider, Signal item, TrackPartProperty data);
}
