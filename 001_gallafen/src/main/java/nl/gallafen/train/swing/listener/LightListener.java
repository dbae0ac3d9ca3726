/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a LightPart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.TrackPartProperty;

public interface LightListener extends TrainListener {
	void onChange(ItemProvider provider, LightPart part, TrackPartProperty data);
}
