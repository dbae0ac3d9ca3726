package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainTable;

/**
 * Told when a property of an item of a train table changes.
 */
public interface TrainTableListener {

	void onUpdated(TrainTable world, Accessories part, TrainProperty property);
}
