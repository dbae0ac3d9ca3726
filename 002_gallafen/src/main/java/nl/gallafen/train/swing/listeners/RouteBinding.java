package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.swing.blink.TileHandler;
import nl.gallafen.train.swing.view.TileModel;

/**
 * Gives access to two view models and decides which keys are accepted.
 */
public interface RouteBinding {
	
	/**
	 * Gets the first model.
	 */
	TileModel getFirstModel ();
	
	/**
	 * Gets the second model.
	 */
	TileHandler getSecondModel ();
	
	/**
	 * Determines whether the specified TrackKey is accepted.
	 */
	boolean accepts (TrackKey key);
}
