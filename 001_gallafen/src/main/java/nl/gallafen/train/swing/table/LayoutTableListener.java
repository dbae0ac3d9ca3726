package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.LayoutProperty;
import nl.gallafen.train.model.LayoutTable;
import nl.gallafen.train.model.PartSource;

/**
 * Told when a property of an item of a layout table changes.
 */
public interface LayoutTableListener {

	void onUpdated(LayoutTable world, PartSource part, LayoutProperty property);
}
