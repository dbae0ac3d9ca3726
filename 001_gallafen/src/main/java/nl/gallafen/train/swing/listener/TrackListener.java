/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a TrackPart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;

public interface TrackListener extends TrainListener {
	void onChange(ItemProvider provider, TrackPart part, TrackPartProperty data);
}
