package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.SensorProperty;
import nl.gallafen.train.model.StartupEvent;

/**
 * Told when a property of an item of a action provider changes.
 */
public interface SensorTableListener {

	void onUpdated(ActionProvider world, StartupEvent part, SensorProperty property);
}
