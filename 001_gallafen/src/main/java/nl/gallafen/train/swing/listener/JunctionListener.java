package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.JunctionPart;
import nl.gallafen.train.model.JunctionSource;

/**
 * Listener given the junction source, the junction and the changed part.
 */
public interface JunctionListener extends TrainListener {
	void onChange(JunctionSource provider, Junction item, JunctionPart data);
}
