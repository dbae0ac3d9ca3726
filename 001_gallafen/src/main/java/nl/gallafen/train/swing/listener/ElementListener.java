/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, an ElementRef and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;

public interface ElementListener extends TrainListener {
	void onChange(ItemProvider provider, ElementRef part, TrackPartProperty data);
}
