package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.SwitchProperty;
import nl.gallafen.train.model.SwitchTable;

/**
 * Told when a property of an item of a switch table changes.
 */
public interface SwitchTableListener {

	void onUpdated(SwitchTable world, Decoder part, SwitchProperty property);
}
