/*
 * Extends TrainListener with one onChange callback taking a RelayTable, CarProperties and a
 * RelayProperty.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.RelayProperty;
import nl.gallafen.train.model.RelayTable;

public interface CarListener extends TrainListener {
	void onChange(RelayTable provider, CarProperties item, RelayProperty data);
}
