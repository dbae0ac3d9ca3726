package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.CrossingItem;
import nl.gallafen.train.model.CrossingProperty;
import nl.gallafen.train.model.CrossingTable;

/**
 * Told when a property of an item of a crossing table changes.
 */
public interface CrossingTableListener {

	void onUpdated(CrossingTable world, CrossingItem part, CrossingProperty property);
}
