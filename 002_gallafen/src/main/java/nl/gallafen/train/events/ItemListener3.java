/*
 * Single-method callback that takes a SpeedClock, so it can be a lambda target.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SpeedClock;

public interface ItemListener3 {
	void onItem(SpeedClock item);
}
