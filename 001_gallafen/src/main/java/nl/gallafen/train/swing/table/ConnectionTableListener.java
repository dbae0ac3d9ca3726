package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveTable;
import nl.gallafen.train.model.PropertyName;

/**
 * Told when a property of an item of a locomotive table changes.
 */
public interface ConnectionTableListener {

	void onUpdated(LocomotiveTable world, Locomotive part, PropertyName property);
}
