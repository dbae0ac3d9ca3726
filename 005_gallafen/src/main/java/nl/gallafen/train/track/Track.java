package nl.gallafen.train.track;

import nl.gallafen.train.connection.Connection;
import nl.gallafen.train.model.Item;

/**
 * A track of the layout, run in a mode that is shown as the connection it runs over.
 */
public interface Track extends Item {

	/**
	 * @return the mode the track is run in
	 */
	Connection getTrainMode();
}
