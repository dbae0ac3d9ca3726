/*
 * Exposes a DecoderLocomotive and a Block2, plus a reset operation.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DecoderLocomotive;

public interface ModelHolder {
	DecoderLocomotive getTrack();
	Block2 getSchedule();
	void reset();
}
