package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Controller;
import nl.gallafen.train.model.ControllerProperty;
import nl.gallafen.train.model.TrackrouteProvider;

/**
 * Told when a property of a controller of a trackroute provider changes.
 */
public interface ControllerUpdateListener {

	void onUpdated(TrackrouteProvider world, Controller part, ControllerProperty property);
}
