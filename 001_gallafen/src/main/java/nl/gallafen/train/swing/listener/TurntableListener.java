/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a TurntablePart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TurntablePart;

public interface TurntableListener extends TrainListener {
	void onChange(ItemProvider provider, TurntablePart part, TrackPartProperty data);
}
