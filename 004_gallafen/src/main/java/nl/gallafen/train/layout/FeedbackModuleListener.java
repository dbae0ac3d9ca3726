/*
 * Reloads the controller's feedback managers on every registry event: onTrainEvent passes the
 * registry to FeedbackController.loadFeedbacks, which rebuilds one manager per feedback slot.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractTrainListener;
import nl.gallafen.train.model.TrainRegistry;

class FeedbackModuleListener extends AbstractTrainListener {
	final FeedbackController owner;
	
	FeedbackModuleListener(final FeedbackController controller) {
		super();
		this.owner = controller;
	}

	/**
	 * {@inheritDoc}
	 * @see nl.gallafen.train.events.AbstractTrainListener#onTrainEvent(nl.gallafen.train.model.TrainRegistry)
	 */
	@Override
	public void onTrainEvent(final TrainRegistry registry) {
		owner.loadFeedbacks(registry);
	}
}
