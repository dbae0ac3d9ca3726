package nl.gallafen.train.events;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Locomotive2;

/**
 * Exposes the held track and schedule; reset clears the holder.
 */
public interface ModelHolder {
	Locomotive2 getTrack();
	Block2 getSchedule();
	void reset();
}
