package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.BlockProperty;
import nl.gallafen.train.model.BlockTable;
import nl.gallafen.train.model.Location;

/**
 * Told when a property of an item of a block table changes.
 */
public interface BlockTableListener {

	void onUpdated(BlockTable world, Location part, BlockProperty property);
}
