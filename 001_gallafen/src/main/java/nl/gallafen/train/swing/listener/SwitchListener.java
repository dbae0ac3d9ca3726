/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a SwitchRef and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.SwitchRef;

public interface SwitchListener extends TrainListener {
	void onChange(ItemProvider provider, SwitchRef part, TrackPartProperty data);
}
