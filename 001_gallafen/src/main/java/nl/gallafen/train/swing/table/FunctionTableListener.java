package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.FunctionProperty;

/**
 * Told when a property of an item of a car factory changes.
 */
public interface FunctionTableListener {

	void onUpdated(CarFactory world, FunctionItem part, FunctionProperty property);
}
