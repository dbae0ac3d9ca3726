/*
 * Extends TrainListener with one onChange callback taking a Zone, its Accessories and a Group.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.item.Group;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Zone;

public interface ZoneListener extends TrainListener {
	void onChange(Zone zone, Accessories accessories, Group group);
}
