/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a DecouplerPart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;

public interface DecouplerListener extends TrainListener {
	void onChange(ItemProvider provider, DecouplerPart part, TrackPartProperty data);
}
