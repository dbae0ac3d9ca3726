package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.Signal2Part;
import nl.gallafen.train.model.Signal2Source;

/**
 * Listener given the signal source, the signal and the changed part.
 */
public interface Signal2Listener extends TrainListener {
	void onChange(Signal2Source provider, Signal2 item, Signal2Part data);
}
