package nl.gallafen.train.layout;

import nl.gallafen.train.events.ContextListener;
import nl.gallafen.train.model.TrainContext;

/**
 * Asks the board for an update whenever the train context it is shown for changes: a context
 * added or removed, paused, muted or stopped.
 */
final class ScheduledAccessoryListener implements ContextListener {

	private final ScheduledAccessory owner;

	ScheduledAccessoryListener(ScheduledAccessory owner) {
		this.owner = owner;
	}

	@Override
	public void onAdded(TrainContext context) {
		owner.requestUpdate();
	}

	@Override
	public void onRemoved(TrainContext context) {
		owner.requestUpdate();
	}

	@Override
	public void onPaused(TrainContext context) {
		owner.requestUpdate();
	}

	@Override
	public void onMuted(TrainContext context) {
		owner.requestUpdate();
	}

	@Override
	public void onStopped(TrainContext context) {
		owner.requestUpdate();
	}
}
