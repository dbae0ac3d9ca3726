package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.model.VehicleTable;

/**
 * Told when a property of an item of a vehicle table changes.
 */
public interface VehicleTableListener {

	void onUpdated(VehicleTable world, Junction part, VehicleProperty property);
}
