/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a ShiftTablePart and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.ShiftTablePart;

public interface ShiftTableListener extends TrainListener {
	void onChange(ItemProvider provider, ShiftTablePart part, TrackPartProperty data);
}
