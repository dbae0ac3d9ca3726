/*
 * Extends TrainListener with one onChange callback taking a LocomotiveTable source, a Locomotive
 * and the PropertyName that changed.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveTable;
import nl.gallafen.train.model.PropertyName;

public interface LocomotiveListener extends TrainListener {
	void onChange(LocomotiveTable source, Locomotive locomotive, PropertyName property);
}
