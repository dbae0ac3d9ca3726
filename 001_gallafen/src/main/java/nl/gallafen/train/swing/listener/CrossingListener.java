/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a CrossingPart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;

public interface CrossingListener extends TrainListener {
	void onChange(ItemProvider provider, CrossingPart part, TrackPartProperty data);
}
