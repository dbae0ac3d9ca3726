/*
 * Listener for TimeSettings. One callback reports an int count of ticks and the other a new
 * TimeConfig.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.listener2.Listener;

public interface SpeedListener extends Listener {
	void onSpeedStep(TimeSettings model, int ticks);
 	void onSpeedChange(TimeSettings model, TimeConfig speed);
}
