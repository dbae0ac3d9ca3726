/*
 * Forwards each layout change reported by the train registry to the scheduler, which then adds a
 * listener for each vehicle device that has none.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractTrainListener;
import nl.gallafen.train.model.TrainRegistry;

/**
 * Listen to changes in the layout.
 */
class LayoutChangeListener extends AbstractTrainListener {
	final LocomotiveScheduler scheduler;

	LayoutChangeListener(LocomotiveScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onTrainEvent(TrainRegistry registry) {
		scheduler.syncLocomotives(registry);
	}

}
