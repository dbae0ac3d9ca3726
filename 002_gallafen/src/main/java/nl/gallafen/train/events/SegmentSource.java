package nl.gallafen.train.events;

import nl.gallafen.train.model.TrainVehicle;

/**
 * Gives the vehicle that is followed.
 */
public interface SegmentSource {

	/**
	 * Lets go of the vehicle and what is followed with it.
	 */
	void refresh();

	TrainVehicle segment();
}
