/*
 * Extends TrainListener with one onChange callback taking an Entity, an Entry and Data.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Data;
import nl.gallafen.train.model.Entity;
import nl.gallafen.train.model.Entry;

public interface EntityListener extends TrainListener {
	void onChange(Entity layout, Entry change, Data data);
}
