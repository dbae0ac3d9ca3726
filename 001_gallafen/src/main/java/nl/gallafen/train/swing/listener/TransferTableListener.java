/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a TransferTablePart and
 * a TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TransferTablePart;

public interface TransferTableListener extends TrainListener {
	void onChange(ItemProvider provider, TransferTablePart part, TrackPartProperty data);
}
