package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationPart;
import nl.gallafen.train.model.LocationSource;

/**
 * Listener given the location source, the location and the changed part.
 */
public interface LocationListener extends TrainListener {
	void onChange(LocationSource source, Location item, LocationPart data);
}
