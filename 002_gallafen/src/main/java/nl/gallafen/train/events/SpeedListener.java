package nl.gallafen.train.events;

import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;

/**
 * Speed callbacks, each receiving the TimeSettings that raised it.
 */
public interface SpeedListener extends ComponentListener {
	void onSpeedStep(TimeSettings model, int ticks);
 	void onSpeedChange(TimeSettings model, TimeConfig speed);
}
