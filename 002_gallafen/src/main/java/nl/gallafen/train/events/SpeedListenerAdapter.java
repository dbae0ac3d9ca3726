/*
 * Empty SpeedListener, so a subclass can override just onSpeedStep or just onSpeedChange.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;

public class SpeedListenerAdapter implements SpeedListener {
	@Override
	public void onSpeedStep(TimeSettings model, int ticks) {
	}

	@Override
	public void onSpeedChange(TimeSettings model, TimeConfig speed) {
	}
}
