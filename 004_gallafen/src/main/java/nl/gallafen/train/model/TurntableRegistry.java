/*
 * Declares how to create a turntable signal from a name, an address and an active flag, and how to
 * add and remove switch decoder listeners.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.SwitchDecoderListener;

public interface TurntableRegistry extends TrainHandle {

	Signal2 createTurntable(String name, String address, boolean active);
	
	void addListener(SwitchDecoderListener listener);
	
	void removeListener(SwitchDecoderListener listener);
	
}
