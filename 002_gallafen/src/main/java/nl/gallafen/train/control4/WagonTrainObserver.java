/*
 * Forwards train events to its wagon, which drops its train only when the event names its current
 * train; disposed needs a Train2 source.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Train2;

/**
 * The TrainObserver for a Wagon
 */
class WagonTrainObserver extends BogieAdapter {

	final Wagon wagon;

	WagonTrainObserver(Wagon wagon) {
		this.wagon = wagon;
	}

	/** {@inheritDoc} */
	@Override
	public void onBogie(Train2 train) {
		wagon.onTrainRemoved(train);
	}

	@Override
	public void disposed(Configurable source) {
		onBogie((Train2) source);
	};

}
