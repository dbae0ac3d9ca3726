package nl.gallafen.train.callbacks;

import nl.gallafen.license.License;

/**
 * A licence of the train program: how many of each kind of layout element it allows, and which
 * parts of the program it opens. The values are read from the licence as it was checked; this type
 * grants nothing of its own.
 */
public interface TrainLicense extends License {

	int getDeviceLimit();

	int getBoosterLimit();

	int getFeedbackLimit();

	int getVehicleSetLimit();

	int getTrainSetLimit();

	int getSensorLimit();

	int getCarLimit();

	int getLightLimit();

	int getVehicleLimit();

	int getAlarmLimit();

	boolean hasCars();

	boolean hasExtras();

	boolean hasRoutes();

	boolean hasTrains();

	boolean hasProgramming();

	int getSwitchboardCount();

	/**
	 * @return whether this licence holds every grant it describes: routes, trains, cars and extras
	 */
	default boolean isFull() {
		return hasRoutes() && hasTrains() && hasCars() && hasExtras();
	}
}
