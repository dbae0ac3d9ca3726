/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, an AspectPart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;

public interface AspectListener extends TrainListener {
	void onChange(ItemProvider provider, AspectPart part, TrackPartProperty data);
}
