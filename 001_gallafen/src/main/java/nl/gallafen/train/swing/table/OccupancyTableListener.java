package nl.gallafen.train.swing.table;

import nl.gallafen.train.control.Occupancy;
import nl.gallafen.train.control.OccupancyProperty;
import nl.gallafen.train.model.OccupancyTable;

/**
 * Told when a property of an item of a occupancy table changes.
 */
public interface OccupancyTableListener {

	void onUpdated(OccupancyTable world, Occupancy part, OccupancyProperty property);
}
