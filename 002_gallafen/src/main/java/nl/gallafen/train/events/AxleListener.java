package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;

/**
 * Train registry callbacks, each receiving the TrainRoster that raised it.
 */
public interface AxleListener extends TableEventListener {

	/**
	 * The speed of the train has changed.
	 */
	void onAxleReset(TrainRoster registry, Train2 train);

	/**
	 * The speed step of the train has changed.
	 */
	void onAxleDone(TrainRoster registry, Train2 train);

	/**
	 * The route state of the train has changed.
	 */
	void onAxleEnd(TrainRoster registry, Train2 train);

	/**
	 * The blocks of the train have changed, with whether its length changed too.
	 */
	void onAxleFlag(TrainRoster registry, Train2 train, LayoutBlockReservation path, boolean lengthChanged);

	/**
	 * The train was added to the registry.
	 */
	void onAxleOpen(TrainRoster registry, Train2 train);

	/**
	 * The train was removed from the registry.
	 */
	void onAxleAttach(TrainRoster registry, Train2 train);

	/**
	 * The trains of the registry have changed as a whole.
	 */
	void onAxle(TrainRoster registry);

	/**
	 * Per-property change on one train, with the property and its new value.
	 */
	void onAxleDetail(TrainRoster registry, Train2 train, TrainProperty2 property, Object value);

}
