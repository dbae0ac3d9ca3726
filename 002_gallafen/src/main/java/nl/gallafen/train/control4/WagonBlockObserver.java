/*
 * Forwards block events to its wagon, so that a reset or disposed block is removed from the
 * wagon's permissions; disposed needs a Block2 source.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;

/**
 * The BlockObserver for a Wagon
 */
class WagonBlockObserver extends TrainEventAdapter {

	final Wagon wagon;

	WagonBlockObserver(Wagon wagon) {
		this.wagon = wagon;
	}

	/** {@inheritDoc} */
	@Override
	public void onTrainReset(Block2 block) {
		wagon.applyBlockPermission(block);
	};

	/** {@inheritDoc} */
	@Override
	public void disposed(Configurable source) {
		onTrainReset((Block2) source);
	};

}
