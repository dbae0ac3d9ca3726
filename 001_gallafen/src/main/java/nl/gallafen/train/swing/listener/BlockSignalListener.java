/*
 * Extends TrainListener with one onChange callback taking an ItemProvider, a BlockSignalRef and a
 * TrackPartProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;

public interface BlockSignalListener extends TrainListener {
	void onChange(ItemProvider provider, BlockSignalRef signal, TrackPartProperty data);
}
