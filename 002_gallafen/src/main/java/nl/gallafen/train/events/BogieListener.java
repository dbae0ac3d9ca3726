package nl.gallafen.train.events;

import nl.gallafen.train.model.StopReason;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

/**
 * Train callbacks on top of the generic change callbacks; the first argument is always the train.
 */
public interface BogieListener extends ChangeListener2 {
	/**
	 * The train is gone.
	 */
	/**
	 * The train as a whole changed; by default passed on to onInit.
	 */
	default void onBogie(Train2 train) {
		onInit(train);
	}

	/**
	 * The train is shown afresh; nothing by default.
	 */
	default void onInit(Train2 train) {
	}

	void onBogieReset(Train2 train);

	void onBogieOpen(Train2 train);

	void onBogieDone(Train2 train);

	/**
	 * A notice the train posted.
	 */
	void onBogieSpec(Train2 train, StopReason spec);

	void onBogieSpeed(Train2 train, float speed);

	void onBogieLoad(Train2 train, float load);

	void onBogieChange(Train2 train, Direction2 direction);

	void onBogieAxle(Train2 train, LayoutBlockReservation reservation);

	/**
	 * Generic notification carrying a kind and its previous value.
	 */
	void onBogieDetail(Train2 train, InfoKind kind, Object value);

	/**
	 * A changed train property and its value.
	 */
	/**
	 * A property of the train changed; by default passed on to propertyChanged.
	 */
	default void onBogieExtra(Train2 train, TrainProperty2 property, Object value) {
		propertyChanged(train, property, value);
	}

	/**
	 * A property of the train changed; nothing by default.
	 */
	default void propertyChanged(Train2 train, TrainProperty2 property, Object value) {
	}
}
