/*
 * Extends TrainListener with one onChange callback taking a VehicleTable, a Junction and a
 * VehicleProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.model.VehicleTable;

public interface JunctionListener extends TrainListener {
	void onChange(VehicleTable provider, Junction item, VehicleProperty data);
}
