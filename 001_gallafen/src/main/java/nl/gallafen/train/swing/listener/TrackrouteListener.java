package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.train.model.TrackrouteRef;
import nl.gallafen.train.model.TrackroutePart;

/**
 * Listener given the trackroute provider, the route reference and the changed part.
 */
public interface TrackrouteListener extends TrainListener {
	void onChange(TrackrouteProvider provider, TrackrouteRef part, TrackroutePart data);
}
