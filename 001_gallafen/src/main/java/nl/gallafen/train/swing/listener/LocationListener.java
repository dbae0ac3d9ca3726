/*
 * Extends TrainListener with one onChange callback taking a BlockTable source, a Location and a
 * BlockProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.BlockProperty;
import nl.gallafen.train.model.BlockTable;
import nl.gallafen.train.model.Location;

public interface LocationListener extends TrainListener {
	void onChange(BlockTable source, Location item, BlockProperty data);
}
