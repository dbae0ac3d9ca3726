package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.RelayProperty;
import nl.gallafen.train.model.RelayTable;

/**
 * Told when a property of an item of a relay table changes.
 */
public interface RelayTableListener {

	void onUpdated(RelayTable world, CarProperties part, RelayProperty property);
}
